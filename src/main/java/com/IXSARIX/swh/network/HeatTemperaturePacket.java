package com.IXSARIX.swh.network;

import com.IXSARIX.swh.SWHConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: sends the world-heat temperature at a specific
 * block position in response to a {@link HeatTemperatureRequestPacket}.
 *
 * <p>The client caches the value in a static ConcurrentHashMap.</p>
 */
public class HeatTemperaturePacket {

    private static final Map<BlockPos, Integer> CACHE = new ConcurrentHashMap<>();

    private final BlockPos pos;
    private final int temperature;

    public HeatTemperaturePacket(BlockPos pos, int temperature) {
        this.pos = pos;
        this.temperature = temperature;
    }

    public static void encode(HeatTemperaturePacket pkt, FriendlyByteBuf buf) {
        buf.m_130064_(pkt.pos);
        buf.m_130130_(pkt.temperature);
    }

    public static HeatTemperaturePacket decode(FriendlyByteBuf buf) {
        return new HeatTemperaturePacket(buf.m_130135_(), buf.m_130242_());
    }

    public static void handle(HeatTemperaturePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> CACHE.put(pkt.pos.m_7949_(), pkt.temperature));
        ctx.get().setPacketHandled(true);
    }

    /** Get the cached temperature for a position, or room temp if unknown. */
    public static int getCached(BlockPos pos) {
        return CACHE.getOrDefault(pos, SWHConfig.ROOM_TEMPERATURE.get());
    }

    /** Send a temperature request from the client for a specific position. */
    public static void request(BlockPos pos) {
        if (Minecraft.m_91087_().m_91403_() != null) {
            SWHNetworks.CHANNEL.sendToServer(new HeatTemperatureRequestPacket(pos));
        }
    }

    /** Clear the cache. */
    public static void clear() {
        CACHE.clear();
    }
}
