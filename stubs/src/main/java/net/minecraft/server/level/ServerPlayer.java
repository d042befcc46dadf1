// Stand-in for Minecraft's ServerPlayer: a player on the server, with its connection; its permission level is
// its op level.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** server */
    public final MinecraftServer f_8924_;
    /** connection */
    public final ServerGamePacketListenerImpl f_8906_;

    public ServerPlayer(MinecraftServer server, GameProfile profile, Connection connection) {
        super(server.level, profile, new Inventory());
        f_8924_ = server;
        f_8906_ = new ServerGamePacketListenerImpl(connection);
        connection.player = this;
    }

    /** serverLevel */
    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    @Override
    protected int getPermissionLevel() { return f_8924_.m_129944_(m_36316_()); }
}
