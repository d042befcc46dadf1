// Stand-in for Forge's NetworkEvent, with the Context a message is handled in.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {

    public static class Context {
        private final Connection connection;

        public Context(Connection connection) { this.connection = connection; }

        /** There is one thread here, so the work runs at once. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        /** The player who sent the message, on the server; null on the client. */
        @Nullable
        public ServerPlayer getSender() { return connection.player; }

        /** Nothing here waits on a message, so there is nothing to mark. */
        public void setPacketHandled(boolean handled) {}
    }
}
