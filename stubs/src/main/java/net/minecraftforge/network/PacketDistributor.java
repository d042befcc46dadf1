// Stand-in for Forge's PacketDistributor: where a message from the server goes.
package net.minecraftforge.network;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;

/**
 * Only the PLAYER target exists here, unlike Forge, which offers many more.
 */
public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(p -> p.f_8906_.f_9742_);

    private final Function<T, Connection> connection;

    private PacketDistributor(Function<T, Connection> connection) { this.connection = connection; }

    public PacketTarget with(Supplier<T> target) { return new PacketTarget(connection.apply(target.get())); }

    public record PacketTarget(Connection connection) {}
}
