/*
 * Carries one block position from client to server. The server looks up the world-heat temperature
 * there and answers the same player with a HeatTemperaturePacket holding that position and value.
 */
package com.IXSARIX.swh.network;

import com.IXSARIX.swh.SWHConfig;
import com.IXSARIX.swh.api.SWHCapabilities;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Client → Server: requests the world-heat temperature at a specific
 * position; the server answers with a {@link HeatTemperaturePacket}.
 */
public class HeatTemperatureRequestPacket {

    private final BlockPos pos;

    public HeatTemperatureRequestPacket(BlockPos pos) {
        this.pos = pos;
    }

    public static void encode(HeatTemperatureRequestPacket pkt, FriendlyByteBuf buf) {
        buf.m_130064_(pkt.pos);
    }

    public static HeatTemperatureRequestPacket decode(FriendlyByteBuf buf) {
        return new HeatTemperatureRequestPacket(buf.m_130135_());
    }

    public static void handle(HeatTemperatureRequestPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // The sender is looked up inside the queued task; with no sending player the request
            // is dropped and no reply is sent.
            ServerPlayer sender = ctx.get().getSender();
            if (sender == null) return;

            // Falls back to the configured room temperature when the object returned by
            // sender.m_9236_() has no WORLD_HEAT capability.
            int temp = sender.m_9236_().getCapability(SWHCapabilities.WORLD_HEAT)
                    .map(h -> h.getTemperature(sender.m_9236_(), pkt.pos))
                    .orElse(SWHConfig.ROOM_TEMPERATURE.get());

            // The position is echoed back unchanged, so the client can store the reply under it.
            SWHNetworks.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sender),
                    new HeatTemperaturePacket(pkt.pos, temp));
        });
        ctx.get().setPacketHandled(true);
    }
}
