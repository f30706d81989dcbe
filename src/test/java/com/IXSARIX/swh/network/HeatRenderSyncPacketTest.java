/*
 * Encodes a HeatRenderSyncPacket into a FriendlyByteBuf, decodes it back and reads the decoded
 * entries field by reflection. Each entry's position, energy and speed must come back within fixed
 * tolerances. The test tries a short list of distinct entries, a long run of equal ones and an
 * empty list.
 */
package com.IXSARIX.swh.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.netty.buffer.Unpooled;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import org.junit.jupiter.api.Test;

class HeatRenderSyncPacketTest {

    @SuppressWarnings("unchecked")
    private static List<HeatRenderSyncPacket.Entry> roundTrip(BlockPos ref, List<HeatRenderSyncPacket.Entry> entries) throws Exception {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        HeatRenderSyncPacket.encode(new HeatRenderSyncPacket(ref, entries), buf);
        // The field is looked up by name, so renaming it in the packet breaks this helper.
        Field field = HeatRenderSyncPacket.class.getDeclaredField("entries");
        field.setAccessible(true);
        return (List<HeatRenderSyncPacket.Entry>) field.get(HeatRenderSyncPacket.decode(buf));
    }

    private static void assertClose(HeatRenderSyncPacket.Entry want, HeatRenderSyncPacket.Entry got) {
        // Tolerances are 1/512 of a block per axis, 0.005 of energy (half of the hundredths
        // ClientTest rounds to) and 0.0005 of speed.
        assertEquals(want.x(), got.x(), 1.0 / 512);
        assertEquals(want.y(), got.y(), 1.0 / 512);
        assertEquals(want.z(), got.z(), 1.0 / 512);
        assertEquals(want.energy(), got.energy(), 0.005);
        assertEquals(want.speed(), got.speed(), 0.0005);
    }

    @Test
    void entriesComeBackWithinThePacketsPrecision() throws Exception {
        // Offsets from this reference take both signs on every axis. For example, x is -10.3 and
        // +49.1, and y is +6.77 and -3.99, so signed relative positions are exercised.
        BlockPos ref = new BlockPos(-300, 64, 1000);
        // Two different entries are sent raw; many equal ones are compressed.
        List<HeatRenderSyncPacket.Entry> raw = List.of(
                new HeatRenderSyncPacket.Entry(-310.3, 70.77, 990.1, 12.34, 0.03),
                new HeatRenderSyncPacket.Entry(-250.9, 60.01, 1040.6, 0.05, 0.1));
        // 500 copies of the first entry, each checked in its own place, so the compressed form
        // must restore both the count and the order.
        List<HeatRenderSyncPacket.Entry> many = new ArrayList<>(Collections.nCopies(500, raw.get(0)));
        for (List<HeatRenderSyncPacket.Entry> sent : List.of(raw, many)) {
            List<HeatRenderSyncPacket.Entry> got = roundTrip(ref, sent);
            assertEquals(sent.size(), got.size());
            for (int i = 0; i < sent.size(); i++) assertClose(sent.get(i), got.get(i));
        }
        // An empty list round-trips to an empty list.
        assertTrue(roundTrip(ref, List.of()).isEmpty());
    }
}
