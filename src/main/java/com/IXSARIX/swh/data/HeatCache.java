/*
 * Keeps a world-wide map of block temperatures and a set of heat-source positions, and mirrors
 * both into the per-chunk CHUNK_HEAT capability. Source changes go to both layers at once.
 * Temperatures set through putTemperature reach only the global map, and syncTemperaturesToChunks
 * later pushes them to chunks in batches. resolveTemperature reads layer by layer: global map,
 * then chunk capability, then the block's own source temperature, then the configured room
 * temperature. Capability access and the recovery of sources from chunks around players do nothing
 * unless the level is a ServerLevel.
 */
package com.IXSARIX.swh.data;

import com.IXSARIX.swh.SWHConfig;
import com.IXSARIX.swh.api.ISChunkHeatHandler;
import com.IXSARIX.swh.api.SWHCapabilities;
import com.IXSARIX.swh.world.HeatSourceScanner;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * 热缓存 — 管理所有热源位置、全局临时缓存及与区块 Capability 的桥接。
 * <p>
 * - knownSources: 所有已注册热源的世界坐标（全局视角）
 * - temperatureCache: 全局温度缓存（区块存储的镜像）
 */
public class HeatCache {

    /** 全局温度缓存：方块位置 → 当前温度 */
    public final Map<BlockPos, Double> temperatureCache = new HashMap<>();

    /** 已知热源位置 */
    public final Set<BlockPos> knownSources = new HashSet<>();

    /**
     * Every chunk-facing method first checks that this is a ServerLevel; on any other level it
     * returns early or yields null.
     */
    private final Level level;

    /** 缓存的扫描原点区块 */
    public ChunkPos lastScanOrigin;
    /** 缓存的半视距 */
    public int cachedHalfViewDist;

    /**
     * Package-private, so instances come from this package, as SWHData's constructor does for its
     * level.
     */
    HeatCache(Level level) {
        this.level = level;
    }

    /* ══════════════════════════════════════════════════════════
       ══  源注册 + Capability 桥接  ═══════════════════════════
       ══════════════════════════════════════════════════════════ */

    /**
     * 当 knownSources 为空时从玩家周围区块的 Capability 恢复。
     */
    public void ensureSourcesFromChunks() {
        // This is only a refill. Once any source is known the scan is skipped, so sources later
        // found in chunk capabilities are not merged here.
        if (!knownSources.isEmpty() || !(level instanceof ServerLevel sl)) return;
        for (ServerPlayer player : sl.m_6907_()) {
            int halfViewDist = HeatSourceScanner.srcHorizChunks();
            int cx = player.m_146902_().f_45578_, cz = player.m_146902_().f_45579_;
            // Each player contributes a square of (2h+1) by (2h+1) chunks around their own chunk,
            // with h from srcHorizChunks. For example, h = 2 gives 25 chunks, and chunks shared by
            // several players are absorbed by the set.
            for (int dx = -halfViewDist; dx <= halfViewDist; dx++)
                for (int dz = -halfViewDist; dz <= halfViewDist; dz++) {
                    LevelChunk chunk = sl.m_6325_(cx + dx, cz + dz);
                    chunk.getCapability(SWHCapabilities.CHUNK_HEAT).ifPresent(cap ->
                            knownSources.addAll(cap.getKnownSources()));
                }
        }
    }

    /**
     * 将全局温度缓存同步回区块 Capability。
     */
    public void syncTemperaturesToChunks() {
        syncTemperaturesToChunks(null);
    }

    /**
     * 将全局温度缓存同步到指定区块的 Capability（仅限已加载区块）。
     * @param chunksToSync 需要同步的区块集合，null 表示全部
     */
    public void syncTemperaturesToChunks(Set<Long> chunksToSync) {
        if (!(level instanceof ServerLevel sl)) return;
        Map<Long, Map<BlockPos, Double>> byChunk = new HashMap<>();
        for (var entry : temperatureCache.entrySet()) {
            BlockPos pos = entry.getKey();
            // Shifting a block coordinate right by 4 gives its chunk coordinate, flooring for
            // negatives: x = 17 falls in chunk 1, and x = -1 in chunk -1.
            long chunkKey = ChunkPos.m_45589_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
            // A null filter groups every cached position; otherwise positions in chunks outside
            // the filter are skipped before grouping.
            if (chunksToSync != null && !chunksToSync.contains(chunkKey)) continue;
            byChunk.computeIfAbsent(chunkKey, k -> new HashMap<>()).put(pos, entry.getValue());
        }
        for (var chunkEntry : byChunk.entrySet()) {
            int cx = ChunkPos.m_45592_(chunkEntry.getKey()), cz = ChunkPos.m_45602_(chunkEntry.getKey());
            // Chunks failing the m_7232_ check are left as they are, and their entries remain only
            // in temperatureCache.
            if (!sl.m_7232_(cx, cz)) continue;
            LevelChunk chunk = sl.m_6325_(cx, cz);
            chunk.getCapability(SWHCapabilities.CHUNK_HEAT).ifPresent(chunkData -> {
                // Clearing first makes the chunk hold exactly its global entries. A chunk with no
                // global entries never reaches this loop; restoreEnteringChunks empties a chunk's
                // temperatures when it copies them back, so none are left to go stale.
                chunkData.clearTemperatures();
                for (var posEntry : chunkEntry.getValue().entrySet()) {
                    chunkData.setTemperature(posEntry.getKey(), posEntry.getValue());
                }
            });
        }
    }

    /** 注册热源（同时写入全局和区块缓存）。 */
    public void addSource(BlockPos pos) {
        // The global set and the chunk registry receive the same m_7949_ result. If the chunk has
        // no capability, only the global set changes.
        BlockPos immutable = pos.m_7949_();
        knownSources.add(immutable);
        ISChunkHeatHandler chunkData = getChunkData(pos);
        if (chunkData != null) chunkData.addSource(immutable);
    }

    /** 获取指定世界坐标所在区块的 SWH Capability 数据（服务端）。 */
    public ISChunkHeatHandler getChunkData(BlockPos pos) {
        // Yields null on a non-server level or when the chunk lacks the CHUNK_HEAT capability, so
        // every caller null-checks the result.
        if (!(level instanceof ServerLevel sl)) return null;
        LevelChunk chunk = sl.m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        return chunk.getCapability(SWHCapabilities.CHUNK_HEAT).orElse(null);
    }

    /**
     * 注销热源（同时从区块缓存移除）。
     * 从 knownSources 和区块注册表中删除源记录，
     * 区块中缓存的粒子 NBT 数据不受影响。
     */
    public void removeSource(BlockPos pos) {
        knownSources.remove(pos);
        ISChunkHeatHandler chunkData = getChunkData(pos);
        if (chunkData != null) chunkData.removeSource(pos);
    }

    /** 清空源列表。 */
    void clearSources() {
        knownSources.clear();
    }

    /** 设置某位置的临时温度（仅写入全局缓存）。 */
    void putTemperature(BlockPos pos, double temp) {
        // The chunk copy is not touched here; it catches up on the next syncTemperaturesToChunks
        // call that covers this chunk.
        temperatureCache.put(pos, temp);
    }

    /** 移除某位置的临时温度（同时从全局和区块缓存移除）。 */
    public void removeTemperature(BlockPos pos) {
        temperatureCache.remove(pos);
        ISChunkHeatHandler chunkData = getChunkData(pos);
        if (chunkData != null) chunkData.removeTemperature(pos);
    }

    /** 清空温度缓存。 */
    void clearTemperatures() {
        temperatureCache.clear();
    }

    /**
     * 解析温度值 — 全局缓存 → 区块 Capability → 方块源温度 → 室温。
     */
    int resolveTemperature(Level level, BlockPos pos) {
        // The global value wins even when the chunk holds a different value for the same block.
        Double cached = temperatureCache.get(pos);
        // Math.round rounds halves upward: 20.5 gives 21, and -0.5 gives 0.
        if (cached != null) return (int) Math.round(cached);

        // 回退至区块 Capability 温度数据
        ISChunkHeatHandler chunkData = getChunkData(pos);
        if (chunkData != null) {
            Double chunkTemp = chunkData.getTemperature(pos);
            if (chunkTemp != null) return (int) Math.round(chunkTemp);
        }

        BlockState state = level.m_8055_(pos);
        int sourceTemp = BlockHeatConductors.getSourceTemperature(state);
        // Only positive source temperatures count, so a block reporting 0 or less falls through to
        // room temperature.
        if (sourceTemp > 0) return sourceTemp;

        return SWHConfig.ROOM_TEMPERATURE.get();
    }

    /** 完全重置缓存。 */
    void clear() {
        // lastScanOrigin and cachedHalfViewDist keep their values, and chunk capabilities keep
        // their copies.
        knownSources.clear();
        temperatureCache.clear();
    }
}
