/*
 * Holds the single channel that every packet in this package travels on. It binds the three packet
 * classes to that channel, each with its encoder, decoder and handler.
 */
package com.IXSARIX.swh.network;

import com.IXSARIX.swh.SWHMod;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Registers the mod network channel and its packets.
 */
public final class SWHNetworks {

    /**
     * Each side offers this string, and both acceptance checks compare it with String.equals, so a
     * peer with any other protocol string is refused.
     */
    private static final String PROTOCOL = "1";

    /** The primary channel for all SWH network traffic. */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(SWHMod.MOD_ID, "main"),
            () -> PROTOCOL,
            PROTOCOL::equals,   // allow exact version match only
            PROTOCOL::equals
    );

    private SWHNetworks() {} // utility class

    /** Register all packets. */
    public static void register() {
        // The ids 0, 1 and 2 identify each message type on the wire, so both sides must register
        // the same class under the same id.
        CHANNEL.registerMessage(0,
                HeatRenderSyncPacket.class,
                HeatRenderSyncPacket::encode,
                HeatRenderSyncPacket::decode,
                HeatRenderSyncPacket::handle);

        CHANNEL.registerMessage(1,
                HeatTemperatureRequestPacket.class,
                HeatTemperatureRequestPacket::encode,
                HeatTemperatureRequestPacket::decode,
                HeatTemperatureRequestPacket::handle);

        CHANNEL.registerMessage(2,
                HeatTemperaturePacket.class,
                HeatTemperaturePacket::encode,
                HeatTemperaturePacket::decode,
                HeatTemperaturePacket::handle);
    }
}
