// Stand-in for Forge's SimpleChannel. A message crosses the Connection for real: its encoder writes it into a
// buffer, and at the far end its decoder reads it back and its consumer runs with that end's Context.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Integer, MessageBuilder<?>> messages = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    /**
     * The direction is ignored, so a message is delivered whichever way it travels; Forge drops
     * one that arrives against its registered direction.
     */
    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id);
    }

    /** True when the far end of the connection registered this channel. */
    public boolean isRemotePresent(Connection connection) { return connection.remote().channels.contains(name); }

    public <M> void sendToServer(M message) { send(Minecraft.m_91087_().m_91403_().m_104910_(), message); }

    public <M> void send(PacketDistributor.PacketTarget target, M message) { send(target.connection(), message); }

    private void send(Connection from, Object message) {
        MessageBuilder<?> sent = messages.values().stream().filter(m -> m.type == message.getClass()).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unregistered message " + message.getClass()));
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(sent.id);
        sent.encode(message, buf);
        Connection to = from.remote();
        // The far end handles the message before send returns, on the sender's thread, whereas
        // Forge hands the packet to the connection.
        if (to.channels.contains(name)) messages.get((int) buf.readByte()).receive(buf, new NetworkEvent.Context(to));
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id) {
            this.channel = channel;
            this.type = type;
            this.id = id;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** There is one thread here, the main one, so the consumer runs as the message arrives. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() { channel.messages.put(id, this); }

        private void encode(Object message, FriendlyByteBuf buf) { encoder.accept(type.cast(message), buf); }

        private void receive(FriendlyByteBuf buf, NetworkEvent.Context context) { consumer.accept(decoder.apply(buf), () -> context); }
    }
}
