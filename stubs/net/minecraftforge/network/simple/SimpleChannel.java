// Stand-in for Forge's SimpleChannel (swh's stand-in host): carries each registered message for real,
// encoded with its index into a FriendlyByteBuf, decoded by that index on the other side and handled
// there. A packet for a player reaches the client in this process when it joined as that player.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        Message<M> message = new Message<>(index, encoder, decoder, handler);
        if (byIndex.putIfAbsent(index, message) != null) throw new IllegalStateException(name + ": index " + index + " is taken");
        byType.put(type, message);
    }

    /** Server to a player's client. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        if (connection != null && connection.getServerPlayer() == target.player()) deliver(message, null);
    }

    /** Client to the server, as the client's player. */
    public <M> void sendToServer(M message) {
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        if (connection == null) throw new IllegalStateException("The client is not connected");
        deliver(message, connection.getServerPlayer());
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, ServerPlayer sender) {
        Message<M> out = (Message<M>) byType.get(message.getClass());
        if (out == null) throw new IllegalArgumentException(name + ": " + message.getClass() + " is not registered");
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(out.index());
        out.encoder().accept(message, buf);

        Message<Object> in = (Message<Object>) byIndex.get(buf.m_130242_());
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        in.handler().accept(in.decoder().apply(buf), () -> context);
    }
}
