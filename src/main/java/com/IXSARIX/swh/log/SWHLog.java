package com.IXSARIX.swh.log;

import com.IXSARIX.swh.SWHConfig;
import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

/**
 * Centralized performance and diagnostics logging for Simple World Heat.
 *
 * <p>All methods except {@link #init} are gated by {@link SWHConfig#VERBOSE_LOGGING}
 * and cost a single branch when disabled.</p>
 *
 * <p>Categories:</p>
 * <ul>
 *   <li>{@code [WorldHeat]} — server-side particle lifecycle</li>
 *   <li>{@code [WorldHeat:Client]} — client-side rendering stats</li>
 * </ul>
 */
public final class SWHLog {

    public static final Logger LOG = LogUtils.getLogger();

    // ── Counters (plain fields, not synchronized) ────

    // Lifecycle
    static int totalEmitted;
    static int totalSplit;
    static int totalDied;
    static int totalPersisted;
    static int totalRestored;

    // Chunk tracking
    static int chunkEntering;
    static int chunkLeaving;

    // Time tracking (nanoseconds accumulated per summary window)
    static long emitNanos;
    static long moveNanos;
    static long tempNanos;
    static long syncNanos;

    // Timing
    static long lastSummaryTime;
    static int tickCount;

    private SWHLog() {}

    // ── Lifecycle ─────────────────────────────────────────────────────

    /** Log the initialization settings. */
    public static void init(boolean enabled, boolean lazySync, int horizChunks, int vertRange,
                            double timeScale) {
        LOG.info("[WorldHeat] Initialized — enabled={} lazySync={} range={}x{} timeScale={}",
                enabled, lazySync, horizChunks, vertRange, timeScale);
        lastSummaryTime = System.currentTimeMillis();
    }

    /** Log shutdown with a summary. */
    public static void shutdown() {
        if (!verbose()) return;
        LOG.info("[WorldHeat] Shutdown — emitted={} split={} died={}",
                totalEmitted, totalSplit, totalDied);
    }

    // ── Event recording ──────────────────────────────────────────────

    private static boolean verbose() { return SWHConfig.VERBOSE_LOGGING.get(); }

    public static void recordEmit(int count)   { if (verbose()) totalEmitted += count; }
    public static void recordSplit(int count)  { if (verbose()) totalSplit += count; }
    public static void recordDeath(int count)  { if (verbose()) totalDied += count; }
    public static void recordPersist(int count){ if (verbose()) totalPersisted += count; }
    public static void recordRestore(int count){ if (verbose()) totalRestored += count; }

    public static void recordChunkDelta(int entering, int leaving) {
        if (!verbose()) return;
        chunkEntering += entering;
        chunkLeaving += leaving;
    }

    // ── Timing helpers ────────────────────────────────────────────────

    /** Marker for a sub-step timer; returns start nanos, or 0 when not verbose. */
    public static long startTimer() { return verbose() ? System.nanoTime() : 0L; }

    /** Record ending the emission sub-step. */
    public static void recordEmitTime(long start) { if (start != 0L) emitNanos += System.nanoTime() - start; }
    /** Record ending the movement sub-step. */
    public static void recordMoveTime(long start) { if (start != 0L) moveNanos += System.nanoTime() - start; }
    /** Record ending the temperature-check sub-step. */
    public static void recordTempTime(long start) { if (start != 0L) tempNanos += System.nanoTime() - start; }
    /** Record ending the sync sub-step. */
    public static void recordSyncTime(long start) { if (start != 0L) syncNanos += System.nanoTime() - start; }

    // ── Per-tick summary ──────────────────────

    /**
     * Counts a tick and emits a log line when the game time is a multiple of
     * 200 ticks or 200 ticks have been counted since the last summary.
     */
    public static void maybeSummarize(long gameTime, int particleCount, int sourceCount) {
        if (!verbose()) return;
        tickCount++;

        // Only summarize every 200 ticks
        if (gameTime % 200L != 0L && tickCount < 200) return;

        double dt = Math.max(1.0, (System.currentTimeMillis() - lastSummaryTime) / 1000.0);
        lastSummaryTime = System.currentTimeMillis();

        LOG.info("[WorldHeat] t={} particles={} sources={} | emit={}/s split={}/s died={}/s | persist={}/s restore={}/s | enter={}/s leave={}/s | emit={}ms move={}ms temp={}ms sync={}ms",
                gameTime, particleCount, sourceCount,
                (int)(totalEmitted / dt),
                (int)(totalSplit / dt),
                (int)(totalDied / dt),
                (int)(totalPersisted / dt),
                (int)(totalRestored / dt),
                (int)(chunkEntering / dt),
                (int)(chunkLeaving / dt),
                emitNanos / 1_000_000.0,
                moveNanos / 1_000_000.0,
                tempNanos / 1_000_000.0,
                syncNanos / 1_000_000.0);

        // Reset counters
        totalEmitted = totalSplit = totalDied = totalPersisted = totalRestored = 0;
        chunkEntering = chunkLeaving = 0;
        emitNanos = moveNanos = tempNanos = syncNanos = 0L;
        tickCount = 0;
    }

    // ── Client-side rendering stats ────────────────────────────────────

    /**
     * Logs client-side rendering stats for a frame. Only logs when
     * verbose mode is enabled.
     */
    public static void clientFrame(int rendered, int trails, double frameMs) {
        if (!verbose()) return;
        LOG.info("[WorldHeat:Client] rendered={} trails={} frame={}ms",
                rendered, trails, frameMs);
    }
}
