// Stand-in for Forge 47's net.minecraftforge.network.simple.SimpleChannel, written for this project from the mod's calls.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * A mod's message channel. Sending encodes the message into bytes; the receiving side decodes them
 * and calls the registered handler (the client as its packets arrive, the server at its next tick).
 */
public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byClass = new HashMap<>();
    private final Map<Integer, Message<?>> byId = new HashMap<>();

    private record Message<M>(int id, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    public void sendToServer(Object msg) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.serverPlayer == null) throw new IllegalStateException("No connection to a server");
        byte[] bytes = encode(msg, NetworkDirection.PLAY_TO_SERVER);
        ServerPlayer sender = mc.serverPlayer;
        sender.m_20194_().execute(() -> deliver(bytes, sender));
    }

    public void send(PacketDistributor.PacketTarget target, Object msg) {
        byte[] bytes = encode(msg, NetworkDirection.PLAY_TO_CLIENT);
        for (ServerPlayer p : target.players()) p.f_8906_.m_9829_(new ChannelPacket(this, msg, bytes));
    }

    @SuppressWarnings("unchecked")
    private <M> byte[] encode(M msg, NetworkDirection direction) {
        Message<M> m = (Message<M>) byClass.get(msg.getClass());
        if (m == null) throw new IllegalArgumentException("Unregistered message " + msg.getClass() + " on " + name);
        if (m.direction() != direction) throw new IllegalArgumentException(msg.getClass() + " is not a " + direction + " message");
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(m.id());
        m.encoder().accept(msg, buf);
        return buf.readAllBytes();
    }

    /** Host: decode and handle bytes that arrived (sender null on the client). */
    @SuppressWarnings("unchecked")
    public <M> Object deliver(byte[] bytes, ServerPlayer sender) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes));
        Message<M> m = (Message<M>) byId.get(buf.m_130242_());
        M msg = m.decoder().apply(buf);
        NetworkEvent.Context ctx = new NetworkEvent.Context(sender);
        m.handler().accept(msg, () -> ctx);
        return msg;
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> handler;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> e) { encoder = e; return this; }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> d) { decoder = d; return this; }

        /**
         * The handler is kept as given and runs on whatever thread calls deliver(), while Forge's
         * version queues it on the main thread and marks the packet handled.
         */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> h) { handler = h; return this; }

        public void add() {
            Message<M> m = new Message<>(id, direction, encoder, decoder, handler);
            if (channel.byId.put(id, m) != null) throw new IllegalStateException("Duplicate message id " + id);
            channel.byClass.put(type, m);
        }
    }
}
