// Stand-in for Minecraft's network Connection: one end of a link between the client and the server, with the
// channels registered at this end.
package net.minecraft.network;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class Connection {
    public final Set<ResourceLocation> channels = new HashSet<>();
    /** The player at the server end; null at the client end. */
    @Nullable public ServerPlayer player;
    private Connection remote;

    /** A linked pair: the client end, then the server end. */
    public static Connection[] pair() {
        Connection client = new Connection(), server = new Connection();
        client.remote = server;
        server.remote = client;
        return new Connection[] {client, server};
    }

    public Connection remote() { return remote; }
}
