/*
 * Packs a list of particle samples into a compact byte block for server-to-client transfer,
 * deflating it when that makes it smaller, and unpacks it on the other side. encode writes the
 * reference block position and the entry count. It then turns each entry into nine bytes relative
 * to that position and sends either the deflated or the raw block, with a flag saying which.
 * decode reads the same fields in the same order and rebuilds entries by reversing the scaling.
 * handle hands the decoded list to HeatParticleRenderer.update through the context's work queue.
 */
package com.IXSARIX.swh.network;

import com.IXSARIX.swh.SWHConfig;
import com.IXSARIX.swh.client.HeatParticleRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: sync particle positions, energy and speed for
 * client-side rendering.
 *
 * <p>Entries are delta-encoded as short triplets relative to a
 * {@code ref} block position, plus quantized energy (signed short) and
 * speed (0–255). This gives 1/256 block precision within about ±128 blocks.</p>
 *
 * <p>Wire format per entry:
 * {@code dx(2) + dy(2) + dz(2) + energy(2) + speed(1) = 9 bytes}</p>
 */
public class HeatRenderSyncPacket {

    /**
     * Must equal the bytes written per entry in encode and read per entry in decode, so a layout
     * change touches both loops and this value.
     */
    private static final int BYTES_PER_ENTRY = 9;    // 2+2+2+2+1
    /**
     * Subtracted from the configured payload budget before dividing by the entry size, leaving
     * room for the header, flag and size fields.
     */
    private static final int HEADROOM = 2048;        // reserve for packet overhead
    /**
     * Offsets are sent as signed shorts of offset × 256, so an offset must lie within about -128
     * to +128 blocks; ref x 100 and particle x 101.5 give 1.5 × 256 = 384.
     */
    private static final double POS_SCALE = 256.0;   // 1/256 block precision
    /**
     * Energy is sent as a signed short of energy × 100, so it rounds to 0.01 and must lie within
     * about ±327.67; 3.14159 travels as 314 and reads back as 3.14.
     */
    private static final double ENERGY_SCALE = 100.0;  // 0.01 energy precision
    /**
     * Speed is sent as one byte of speed × 1000, clamped to 0..255, so 0.1 travels as 100, and 0.3
     * clamps to 255 and reads back as 0.255.
     */
    private static final double SPEED_SCALE = 1000.0;  // 0..255 -> 0.000..0.255

    /**
     * One deflater per thread, reused by every encode on that thread; it keeps state between uses,
     * which is why encode resets it before each use.
     */
    private static final ThreadLocal<Deflater> DEFLATER =
            ThreadLocal.withInitial(() -> new Deflater(Deflater.BEST_SPEED));

    private final BlockPos ref;
    private final List<Entry> entries;

    public HeatRenderSyncPacket(BlockPos ref, List<Entry> entries) {
        this.ref = ref;
        this.entries = entries;
    }

    public static void encode(HeatRenderSyncPacket packet, FriendlyByteBuf buf) {
        // ── Header ──
        buf.m_130130_(packet.ref.m_123341_());
        buf.m_130130_(packet.ref.m_123342_());
        buf.m_130130_(packet.ref.m_123343_());

        // ── Safety valve: single config-driven budget for the whole payload ──
        int safeEntries = (SWHConfig.MAX_PARTICLE_PAYLOAD.get() - HEADROOM) / BYTES_PER_ENTRY;
        // Entries past the budget are dropped from the end of the list; a budget of 65536 gives
        // (65536 - 2048) / 9 = 7054 entries. The truncated count is what gets written, and decode
        // relies on it.
        int count = Math.min(packet.entries.size(), safeEntries);
        buf.m_130130_(count);

        // ── Raw entry data: 9 bytes each ──
        byte[] raw = new byte[count * BYTES_PER_ENTRY];
        int refX = packet.ref.m_123341_();
        int refY = packet.ref.m_123342_();
        int refZ = packet.ref.m_123343_();
        int wi = 0; // write index into raw[]

        for (int i = 0; i < count; i++) {
            Entry e = packet.entries.get(i);

            int dx = (int) Math.round((e.x - refX) * POS_SCALE);
            int dy = (int) Math.round((e.y - refY) * POS_SCALE);
            int dz = (int) Math.round((e.z - refZ) * POS_SCALE);
            int en = (int) Math.round(e.energy * ENERGY_SCALE);
            int sp = (int) Math.round(e.speed  * SPEED_SCALE);

            // Write big-endian short (signed)
            raw[wi++] = (byte)(dx >> 8); raw[wi++] = (byte) dx;
            raw[wi++] = (byte)(dy >> 8); raw[wi++] = (byte) dy;
            raw[wi++] = (byte)(dz >> 8); raw[wi++] = (byte) dz;
            // Energy: big-endian short
            raw[wi++] = (byte)(en >> 8); raw[wi++] = (byte) en;
            // Speed:  one byte, clamp 0..255
            raw[wi++] = (byte)(Math.min(255, Math.max(0, sp)));
        }

        // ── Compress if beneficial ──
        Deflater def = DEFLATER.get();
        // Clears the finished state left by the previous encode; without it the reused deflater
        // would not accept new input.
        def.reset();
        def.setInput(raw, 0, wi);
        def.finish();
        // The output array is 64 bytes larger than the input, so a block that does not shrink can
        // still be deflated in one call; such a result is discarded by the size check below.
        byte[] compressed = new byte[raw.length + 64];
        int compressedSize = def.deflate(compressed);

        // A zero result, or one the same size or larger than the raw block, falls back to sending
        // the raw bytes.
        boolean didCompress = compressedSize > 0 && compressedSize < raw.length;

        buf.writeBoolean(didCompress);
        // Written in both branches, so decode can size its output array before reading or
        // inflating.
        buf.m_130130_(raw.length);       // always send uncompressed size

        if (didCompress) {
            buf.m_130130_(compressedSize);
            buf.writeBytes(compressed, 0, compressedSize);
        } else {
            buf.writeBytes(raw);  // send uncompressed as fallback
        }
    }

    /**
     * Reads the header fields in exactly the order encode wrote them, so a change to the field
     * order in one method must be mirrored in the other.
     */
    public static HeatRenderSyncPacket decode(FriendlyByteBuf buf) {
        int rX = buf.m_130242_(), rY = buf.m_130242_(), rZ = buf.m_130242_();
        int count = buf.m_130242_();
        boolean compressed = buf.readBoolean();
        int uncompressedSize = buf.m_130242_();

        byte[] raw;
        if (compressed) {
            int compressedSize = buf.m_130242_();
            byte[] compressedData = new byte[compressedSize];
            buf.readBytes(compressedData);

            raw = new byte[uncompressedSize];
            try {
                var inf = new Inflater();
                inf.setInput(compressedData);
                inf.inflate(raw);
                inf.end();
            } catch (Exception e) {
                // Decompression failed — return empty rather than crash
                return new HeatRenderSyncPacket(new BlockPos(rX, rY, rZ), List.of());
            }
        } else {
            raw = new byte[uncompressedSize];
            buf.readBytes(raw);
        }

        List<Entry> list = new ArrayList<>(count);
        int ri = 0;
        double invPos = 1.0 / POS_SCALE;
        double invEn  = 1.0 / ENERGY_SCALE;
        double invSp  = 1.0 / SPEED_SCALE;

        // Stops at whichever comes first, the header count or the end of the raw block, so a short
        // block yields fewer entries instead of an out-of-range read.
        for (int i = 0; i < count && ri + BYTES_PER_ENTRY <= raw.length; i++) {
            // Masking the low byte with 0xFF stops sign extension, and the short cast restores the
            // sign of the 16-bit value; bytes 0xFF 0xC0 give -64, which is -0.25 blocks.
            int dx = (short)((raw[ri++] << 8) | (raw[ri++] & 0xFF));
            int dy = (short)((raw[ri++] << 8) | (raw[ri++] & 0xFF));
            int dz = (short)((raw[ri++] << 8) | (raw[ri++] & 0xFF));
            int en = (short)((raw[ri++] << 8) | (raw[ri++] & 0xFF));
            // Masking makes the speed byte unsigned, 0..255.
            int sp  = raw[ri++] & 0xFF;
            list.add(new Entry(
                    rX + dx * invPos, rY + dy * invPos, rZ + dz * invPos,
                    en * invEn,
                    sp  * invSp
            ));
        }

        return new HeatRenderSyncPacket(new BlockPos(rX, rY, rZ), list);
    }

    public static void handle(HeatRenderSyncPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // The renderer update is queued with enqueueWork, so it runs as a scheduled task rather
        // than directly inside the packet callback.
        ctx.get().enqueueWork(() -> HeatParticleRenderer.update(packet.entries));
        ctx.get().setPacketHandled(true);
    }

    public record Entry(double x, double y, double z, double energy, double speed) {}
}
