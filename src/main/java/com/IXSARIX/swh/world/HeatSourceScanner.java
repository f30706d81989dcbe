package com.IXSARIX.swh.world;

import com.IXSARIX.swh.SWHConfig;
import com.IXSARIX.swh.api.ISChunkHeatHandler;
import com.IXSARIX.swh.api.SWHCapabilities;
import com.IXSARIX.swh.data.BlockHeatConductors;
import com.IXSARIX.swh.data.SWHData;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Static helpers only; the private constructor blocks instantiation.
 */
public final class HeatSourceScanner {

    private HeatSourceScanner() {}

    /** Rebuilds HeatCache.knownSources every 40 ticks when the source cache is disabled. */
    public static void checkAndUpdateScan(SWHData data, ServerLevel world) {
        // With no players there is no scan centre, and the known sources are kept.
        if (world.m_6907_().isEmpty()) return;
        // Only clear and rescan if caching is disabled.
        if (!SWHConfig.ENABLE_SOURCE_CACHE.get() && world.m_46467_() % 40L == 0L) {
            // Clearing first drops sources whose blocks have gone since the last scan. At 20 ticks
            // per second, this runs every 2 seconds.
            data.cache.knownSources.clear();
            // The scan is centred on each player in turn.
            for (ServerPlayer player : world.m_6907_())
                fullScan(data, world, player.m_146902_(), srcHorizChunks());
        }
    }

    /** Scans every chunk within {@code halfViewDist} of {@code center}. */
    static void fullScan(SWHData data, ServerLevel world, ChunkPos center, int halfViewDist) {
        // Covers a square of (2h+1)² chunks, e.g. h = 2 gives 25 chunks.
        for (int dx = -halfViewDist; dx <= halfViewDist; dx++)
            for (int dz = -halfViewDist; dz <= halfViewDist; dz++)
                scanChunk(data, world, center.f_45578_ + dx, center.f_45579_ + dz, null);
    }

    public static int srcHorizChunks() { return SWHConfig.HORIZONTAL_CHUNKS.get(); }

    /**
     * Scans one chunk for heat-source blocks.
     *
     * <p>When {@code verticalCenter} is {@code null} the entire world Y range is scanned.
     * When it is non-null only the band within {@code srcVertRange} of
     * {@code verticalCenter.getY()} is scanned, clamped to the world height.
     */
    static void scanChunk(SWHData data, ServerLevel world, int cx, int cz, BlockPos verticalCenter) {
        // Passing false means chunks that are not already loaded at FULL status return null rather
        // than being loaded or generated.
        ChunkAccess chunk = world.m_6522_(cx, cz, ChunkStatus.f_62326_, false);
        if (chunk == null) return;

        // The cast assumes a FULL chunk is a LevelChunk, which is the type SWHEvents attaches
        // CHUNK_HEAT to.
        ISChunkHeatHandler chunkHeat = ((LevelChunk) chunk).getCapability(SWHCapabilities.CHUNK_HEAT).orElse(null);

        int minY = world.m_141937_();
        // The maximum build height is exclusive, which matches the by < maxY loop below.
        int maxY = world.m_151558_();
        if (verticalCenter != null) {
            // With centre Y 64 and range 16, this scans Y 48 to 79, because the upper bound stays
            // exclusive.
            minY = Math.max(minY, verticalCenter.m_123342_() - srcVertRange());
            maxY = Math.min(maxY, verticalCenter.m_123342_() + srcVertRange());
        }

        BlockPos.MutableBlockPos mPos = new BlockPos.MutableBlockPos();
        // Shifting equals multiplying by 16, also for negative chunks: cx = -1 covers X -16 to -1.
        int bx0 = cx << 4, bz0 = cz << 4;

        for (int bx = bx0; bx < bx0 + 16; bx++)
            for (int bz = bz0; bz < bz0 + 16; bz++)
                for (int by = minY; by < maxY; by++) {
                    mPos.m_122178_(bx, by, bz);
                    if (BlockHeatConductors.isHeatSource(chunk.m_8055_(mPos))) {
                        // mPos is reused on every iteration, so each stored position needs its own
                        // immutable copy.
                        BlockPos imm = mPos.m_7949_();
                        data.cache.knownSources.add(imm);
                        chunkHeat.addSource(imm);
                    }
                }
    }

    public static int srcVertRange() { return SWHConfig.VERTICAL_RANGE.get(); }

    /** Scans each of the given entering chunks, packed as chunk-position longs. */
    public static void scanEnteringChunks(SWHData data, ServerLevel world,
                                           Set<Long> enteringChunks) {
        // Each key holds both chunk coordinates, which ChunkPos.getX and getZ read back out.
        for (long ck : enteringChunks)
            scanChunk(data, world, ChunkPos.m_45592_(ck), ChunkPos.m_45602_(ck), null);
    }

    /** Returns {@code true} when {@code pos} is outside the source scan range of all players. */
    public static boolean sourceNotInRange(BlockPos pos, ServerLevel world) {
        return !inRange(pos, world, srcHorizChunks(), srcVertRange());
    }

    /** Returns {@code true} when {@code pos} is within the given range of any player. */
    private static boolean inRange(BlockPos pos, ServerLevel world,
                                   int horizChunks, int vertRange) {
        // Chunks become blocks and are squared so the distance check needs no square root. For
        // example, 4 chunks gives 64 blocks, compared against 4096.
        int horizSq = (horizChunks * 16) * (horizChunks * 16);
        for (ServerPlayer player : world.m_6907_()) {
            BlockPos pPos = player.m_20183_();
            int dx = pos.m_123341_() - pPos.m_123341_();
            int dz = pos.m_123343_() - pPos.m_123343_();
            // The horizontal test is a circle, not the chunk square used by fullScan, while the
            // vertical test is inclusive.
            if (dx * dx + dz * dz <= horizSq
                    && Math.abs(pos.m_123342_() - pPos.m_123342_()) <= vertRange)
                return true;
        }
        // With no players, nothing is in range, so sourceNotInRange returns true.
        return false;
    }

    // Propagation range settings.
    static int propHorizChunks() { return SWHConfig.PROPAGATION_CHUNKS.get(); }
    static int propVertRange()   { return SWHConfig.PROPAGATION_VERTICAL.get(); }
}
