/*
 * Holds one level's runtime heat state (the live particle list, the dormant-particle map and a
 * HeatCache) and drives the simulation from tick. Every interval ticks it refreshes the set of
 * chunks near players, stores the particles of sources in chunks that leave range into chunk
 * capabilities, and brings them back when chunks come into range. It then emits and moves
 * particles. Half an interval later it computes temperatures and sends one render packet to each
 * player. The ISWorldHeatHandler methods act on live particles whose current block matches a
 * position, and the NBT hooks only clear state depending on config.
 */
package com.IXSARIX.swh.data;

import com.IXSARIX.swh.SWHConfig;
import com.IXSARIX.swh.api.ISWorldHeatHandler;
import com.IXSARIX.swh.api.SWHCapabilities;
import com.IXSARIX.swh.log.SWHLog;
import com.IXSARIX.swh.network.HeatRenderSyncPacket;
import com.IXSARIX.swh.network.SWHNetworks;
import com.IXSARIX.swh.simulation.HeatParticle;
import com.IXSARIX.swh.simulation.HeatParticleSimulator;
import com.IXSARIX.swh.world.HeatSourceScanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.network.PacketDistributor;

/**
 * SWH 热传递数据容器。
 * 持有所有运行时状态（粒子列表、热缓存）。
 *
 * <p>职责分离：</p>
 * <ul>
 *   <li>{@link HeatParticleSimulator} — 模拟算法</li>
 *   <li>{@link HeatSourceScanner} — 区块扫描与源发现</li>
 *   <li>{@link HeatCache} — 温度解析 / Capability 桥接</li>
 *   <li>{@link SWHData}（本类）— 持有状态 + 驱动模拟循环</li>
 *   <li>{@code ISWorldHeatHandler} — API 接口，由本类实现</li>
 * </ul>
 */
public class SWHData implements ISWorldHeatHandler, INBTSerializable<CompoundTag> {

    /** 活跃热粒子列表（世界级） */
    public final List<HeatParticle> particles = new ArrayList<>();
    /** 休眠粒子映射（源 BlockPos → 已持久化区块中的粒子列表） */
    public final Map<BlockPos, List<HeatParticle>> dormantParticles = new HashMap<>();
    /** 热缓存（桥接区块 Capability） */
    public final HeatCache cache;
    /** 上次更新时的激活区块集合 */
    private final Set<Long> activeChunks = new HashSet<>();

    // ── 粒子传递暂停标记 ─────────────────────────────────────
    private boolean transferPaused;
    /**
     * Set on the first tick that gets past the player check, so the configuration summary is
     * logged once per instance.
     */
    private boolean heatInitDone;

    public SWHData(Level level) {
        this.cache = new HeatCache(level);
    }

    /* ── ISWorldHeatHandler 接口实现（委托至本类或 HeatCache） ── */

    @Override
    public int getTemperature(Level level, BlockPos pos) {
        return cache.resolveTemperature(level, pos);
    }

    /** 模拟主循环。 */
    @Override
    public void tick(Level level) {
        // Returns when level.m_5776_() is true; the cast to ServerLevel a few lines down relies on
        // this check.
        if (level.m_5776_()) return;
        if (!SWHConfig.ENABLED.get()) return;

        ServerLevel sl = (ServerLevel) level;
        // With no players nothing is in range, so the whole tick is skipped, the periodic summary
        // included.
        if (sl.m_6907_().isEmpty()) return;

        if (!heatInitDone) {
            heatInitDone = true;
            SWHLog.init(SWHConfig.ENABLED.get(), SWHConfig.LAZY_SYNC.get(),
                    HeatSourceScanner.srcHorizChunks(), HeatSourceScanner.srcVertRange(),
                    SWHConfig.TIME_SCALE.get());
        }

        // Phase length in ticks, at least 2. TIME_SCALE 1.0 gives round(2.0) = 2 and 0.25 gives 8.
        // A scale of 4.0 gives round(0.5) = 1, which is raised to 2.
        int interval = Math.max(2, (int) Math.round(2.0 / SWHConfig.TIME_SCALE.get()));

        long t = level.m_46467_();
        // Two phases per interval. When t mod interval is 0, the chunks update and particles are
        // emitted and moved. When it equals interval / 2, temperatures are computed and clients
        // synced. With interval 8 these are ticks 0 and 4 of each cycle; with interval 2, ticks 0
        // and 1.
        if (t % interval == 0) {
            long t0 = SWHLog.startTimer();
            // Chunk tracking runs first, so particles of sources that left range are stored away
            // before emission. ensureSourcesFromChunks then acts only if knownSources is still
            // empty.
            updateActiveChunks(sl);
            cache.ensureSourcesFromChunks();
            HeatParticleSimulator.emitFromSources(this, sl);
            SWHLog.recordEmitTime(t0);
            // A pause stops movement and temperature calculation, while emission and client sync
            // keep running.
            if (!transferPaused) {
                long t1 = SWHLog.startTimer();
                HeatParticleSimulator.moveParticles(this, sl);
                SWHLog.recordMoveTime(t1);
            }
        } else if (t % interval == interval / 2) {
            if (!transferPaused) {
                long t2 = SWHLog.startTimer();
                HeatParticleSimulator.calculateTemperatures(this, sl);
                SWHLog.recordTempTime(t2);
            }
            long t3 = SWHLog.startTimer();
            syncToClients(sl, interval);
            SWHLog.recordSyncTime(t3);
        }

        SWHLog.maybeSummarize(t, particles.size(), cache.knownSources.size());
    }

    /**
     * 追踪玩家移动 — 保存离开区块的粒子到区块 Capability，恢复进入区块的粒子。
     */
    private void updateActiveChunks(ServerLevel sl) {
        // Each player adds a (2h+1) by (2h+1) square of packed chunk keys around their chunk; with
        // h = 2 that is 25 keys, and shared chunks count once.
        int halfView = HeatSourceScanner.srcHorizChunks();

        Set<Long> newActive = new HashSet<>();
        for (ServerPlayer player : sl.m_6907_()) {
            var pc = player.m_146902_();
            for (int dx = -halfView; dx <= halfView; dx++)
                for (int dz = -halfView; dz <= halfView; dz++)
                    newActive.add(ChunkPos.m_45589_(pc.f_45578_ + dx, pc.f_45579_ + dz));
        }

        // Entering is the new set minus the old, and leaving is the old minus the new. On the
        // first call activeChunks is empty, so every chunk in range is entering and none is
        // leaving.
        Set<Long> entering = new HashSet<>(newActive);
        entering.removeAll(activeChunks);

        // 离开：包含离开区块源的粒子持久化至区块能力
        Set<Long> leaving = new HashSet<>(activeChunks);
        leaving.removeAll(newActive);
        if (!leaving.isEmpty()) {
            // Leaving chunks are handled before entering ones. activeChunks is replaced only at
            // the end, so the next call compares against this call's range.
            persistLeavingChunks(sl, leaving);
        }

        // 进入：扫描进入区块的热源并恢复其粒子。
        if (!entering.isEmpty()) {
            HeatSourceScanner.scanEnteringChunks(this, sl, entering);
            restoreEnteringChunks(sl, entering);
        }

        activeChunks.clear();
        activeChunks.addAll(newActive);

        // 进入/离开区块数量，用于日志统计
        SWHLog.recordChunkDelta(entering.size(), leaving.size());
    }

    /** 向所有玩家广播紧凑渲染同步包。 */
    private void syncToClients(ServerLevel sl, int interval) {
        // With LAZY_SYNC on, no packet is built or sent, and the periodic log below is skipped as
        // well.
        if (SWHConfig.LAZY_SYNC.get()) return;   // 按需同步：禁用主动包发送

        double minE = HeatParticleSimulator.minParticleEnergy();
        int maxSync = SWHConfig.PARTICLE_SYNC_LIMIT.get();
        // Particles below the minimum energy are dropped. The rest are ordered with those still
        // inside their source block first, then by energy and then speed, both descending, and cut
        // to PARTICLE_SYNC_LIMIT. A small limit therefore keeps the particles at sources.
        List<HeatRenderSyncPacket.Entry> list = particles.stream()
                .filter(p -> p.energy >= minE)
                .sorted((a, b) -> {
                    boolean aAt = atSource(a), bAt = atSource(b);
                    if (aAt != bAt) return aAt ? -1 : 1;
                    int c = Double.compare(b.energy, a.energy);
                    return c != 0 ? c : Double.compare(b.speed, a.speed);
                })
                .limit(maxSync)
                .map(p -> new HeatRenderSyncPacket.Entry(p.x, p.y, p.z, p.energy, p.speed))
                .collect(Collectors.toList());

        // The packet is built once and sent unchanged to every player, with a reference block at
        // the centre of the sent particles.
        BlockPos ref = computeRef(list);
        HeatRenderSyncPacket pkt = new HeatRenderSyncPacket(ref, list);
        for (ServerPlayer player : sl.m_6907_())
            SWHNetworks.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), pkt);

        // t mod 200 < interval spans interval consecutive ticks, and exactly one of them is in
        // this phase, so the line logs once per 200 ticks. For example, with interval 2 it fires
        // at ticks 1, 201, 401.
        if (sl.m_46467_() % 200 < interval)
            SWHLog.LOG.info("[HeatSync] sent {} particles, {} sources, range={}x{}",
                    list.size(), cache.knownSources.size(),
                    HeatSourceScanner.srcHorizChunks(), HeatSourceScanner.srcVertRange());
    }

    /* ── 区块层粒子缓存持久化（离开/进入区块）────────────── */

    /**
     * 持久化离开的粒子到区块 Capability 并从运行时列表移除。
     * 仅移动被激活范围中"离开"的区块中的粒子。
     */
    private void persistLeavingChunks(ServerLevel sl, Set<Long> leavingChunks) {
        // 将粒子按 (chunkKey → sourcePos → List<HeatParticle>) 分组
        // 先从当前粒子列表中找出属于离开区块的粒子
        Map<Long, Map<BlockPos, List<HeatParticle>>> byChunkParticles = new HashMap<>();
        // Grouping uses the chunk of each particle's source block, not its current position. A
        // particle that drifted into an active chunk is still stored once its source chunk leaves
        // range.
        for (HeatParticle p : particles) {
            long ck = ChunkPos.m_45589_(p.sourcePos.m_123341_() >> 4, p.sourcePos.m_123343_() >> 4);
            if (leavingChunks.contains(ck)) {
                byChunkParticles
                        .computeIfAbsent(ck, k -> new HashMap<>())
                        .computeIfAbsent(p.sourcePos, s -> new ArrayList<>())
                        .add(p);
            }
        }

        // 按区块写入 capability
        for (var chunkEntry : byChunkParticles.entrySet()) {
            long ck = chunkEntry.getKey();
            LevelChunk chunk = sl.m_6325_(ChunkPos.m_45592_(ck), ChunkPos.m_45602_(ck));
            chunk.getCapability(SWHCapabilities.CHUNK_HEAT).ifPresent(chunkData -> {
                for (var srcEntry : chunkEntry.getValue().entrySet()) {
                    BlockPos srcPos = srcEntry.getKey();
                    List<HeatParticle> srcParticles = srcEntry.getValue();
                    List<CompoundTag> tags = new ArrayList<>(srcParticles.size());
                    for (HeatParticle p : srcParticles) tags.add(p.serializeNBT());
                    // The NBT copy is stored only when the capability is a ChunkHeatData.
                    // dormantParticles gets its own list of the same particle objects whenever the
                    // capability is present.
                    if (chunkData instanceof ChunkHeatData heatData) {
                        heatData.putCachedParticles(srcPos, tags);
                    }
                    dormantParticles.put(srcPos.m_7949_(), new ArrayList<>(srcParticles));
                    SWHLog.recordPersist(1);
                }
            });
        }

        // 同步该批离开区块到 Capability
        cache.syncTemperaturesToChunks(leavingChunks);

        // 从运行时列表移除这些离开区块的粒子
        // This uses the same source-chunk key as the grouping, so exactly the persisted particles
        // leave the live list.
        particles.removeIf(p -> {
            long ck = ChunkPos.m_45589_(p.sourcePos.m_123341_() >> 4, p.sourcePos.m_123343_() >> 4);
            return leavingChunks.contains(ck);
        });

    }

    /**
     * 从区块 capability 恢复进入区块的粒子到运行列表。
     */
    private void restoreEnteringChunks(ServerLevel sl, Set<Long> enteringChunks) {
        for (long ck : enteringChunks) {
            LevelChunk chunk = sl.m_6325_(ChunkPos.m_45592_(ck), ChunkPos.m_45602_(ck));
            chunk.getCapability(SWHCapabilities.CHUNK_HEAT).ifPresent(chunkData -> {
                // 从区块恢复温度
                for (var e : chunkData.getTemperatureCache().entrySet()) {
                    // putIfAbsent keeps any value already in the global cache, so the chunk copy
                    // only fills blocks the global map lacks.
                    cache.temperatureCache.putIfAbsent(e.getKey(), e.getValue());
                }
                // Dropped once copied, so a block that cools later reads no stale chunk value.
                chunkData.clearTemperatures();
                // 恢复粒子
                for (BlockPos srcPos : chunkData.getKnownSources()) {
                    List<CompoundTag> cached = (chunkData instanceof ChunkHeatData heatData)
                            ? heatData.getCachedParticles(srcPos) : null;
                    if (cached == null || cached.isEmpty()) continue;
                    List<HeatParticle> restoredList = new ArrayList<>(cached.size());
                    for (CompoundTag nbt : cached)
                        restoredList.add(HeatParticle.deserializeNBT(nbt));
                    particles.addAll(restoredList);
                    // The dormant entry and the live list hold the same particle objects, so a
                    // change made through one shows in the other.
                    dormantParticles.put(srcPos.m_7949_(), restoredList);
                    if (chunkData instanceof ChunkHeatData heatData) {
                        heatData.removeCachedParticles(srcPos);
                    }
                    SWHLog.recordRestore(1);
                }
            });
        }

    }
    /* ── 工具方法 ────────────────────────────────────────────── */

    private static boolean atSource(HeatParticle p) {
        // A particle is at its source when the floor of each coordinate equals the source block's
        // coordinate. Flooring puts -0.5 in block -1, where an int cast alone would give 0.
        return (int) Math.floor(p.x) == p.sourcePos.m_123341_()
            && (int) Math.floor(p.y) == p.sourcePos.m_123342_()
            && (int) Math.floor(p.z) == p.sourcePos.m_123343_();
    }

    private static BlockPos computeRef(List<HeatRenderSyncPacket.Entry> list) {
        // An empty list gives the BlockPos constant f_121853_.
        if (list.isEmpty()) return BlockPos.f_121853_;
        double minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY, minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY, maxZ = Double.NEGATIVE_INFINITY;
        for (var e : list) {
            if (e.x() < minX) minX = e.x(); if (e.x() > maxX) maxX = e.x();
            if (e.y() < minY) minY = e.y(); if (e.y() > maxY) maxY = e.y();
            if (e.z() < minZ) minZ = e.z(); if (e.z() > maxZ) maxZ = e.z();
        }
        // The reference is the centre of the bounding box, truncated toward zero by the int cast.
        // For example, x from -3.5 to 1.5 gives -2.0 * 0.5 = -1, while x from -0.6 to 0.0 gives
        // -0.3, which becomes 0.
        return new BlockPos((int)((minX + maxX) * 0.5), (int)((minY + maxY) * 0.5), (int)((minZ + maxZ) * 0.5));
    }

    // ══════════════════════════════════════════════════════════
    // ISWorldHeatHandler 实现 (委托至 HeatCache)
    // ══════════════════════════════════════════════════════════

    @Override
    public void addHeatSource(BlockPos pos) {
        cache.addSource(pos);
    }

    /**
     * Drops the block's temperature from both cache layers and deletes the live particles whose
     * current block is pos.
     */
    @Override
    public void clearTemperature(BlockPos pos) {
        // 委托至热缓存移除温度
        cache.removeTemperature(pos);

        // 移除位于该位置的粒子
        int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
        particles.removeIf(p -> Math.floor(p.x) == x && Math.floor(p.y) == y && Math.floor(p.z) == z);
        // dormantParticles is keyed by source position, so this drops the list for a source at
        // pos, not the particles inside pos.
        dormantParticles.remove(pos);
    }

    /**
     * Particles stay in the list and only their speed changes, to the rate BlockHeatConductors
     * gives for the default state of Blocks.f_50016_; particles outside the live list are
     * untouched.
     */
    @Override
    public void releaseParticles(BlockPos pos) {
        // 移除该位置的缓存温度
        cache.removeTemperature(pos);

        // 将位于该位置的粒子转为空气速度
        double airSpeed = BlockHeatConductors.getTransferRate(Blocks.f_50016_.m_49966_());
        int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
        for (HeatParticle p : particles) {
            if ((int) Math.floor(p.x) == x && (int) Math.floor(p.y) == y && (int) Math.floor(p.z) == z) {
                p.speed = airSpeed;
            }
        }
    }

    /**
     * Empties runtime state only; chunk capabilities, activeChunks, transferPaused and
     * heatInitDone keep their values.
     */
    @Override
    public void clearAll() {
        particles.clear();
        dormantParticles.clear();
        cache.clear();
    }

    /**
     * While true, tick skips moving particles and computing temperatures, but still emits and
     * syncs.
     */
    @Override public boolean isTransferPaused() { return transferPaused; }
    @Override public void setTransferPaused(boolean paused) { transferPaused = paused; }

    /**
     * Matches live particles by their current block, as releaseParticles does, and sets each one's
     * speed; particles outside the live list keep theirs.
     */
    @Override
    public void updateParticleSpeed(BlockPos pos, double speed) {
        int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
        for (HeatParticle p : particles) {
            if ((int) Math.floor(p.x) == x && (int) Math.floor(p.y) == y && (int) Math.floor(p.z) == z) {
                p.speed = speed;
            }
        }
    }

    /**
     * The block's cached temperature and the particles now inside it (matched by their current
     * block, as releaseParticles does), their positions kept relative to the block.
     */
    @Override
    public CompoundTag captureHeatData(BlockPos pos) {
        CompoundTag tag = new CompoundTag();
        Double temp = cache.temperatureCache.get(pos);
        if (temp != null) tag.m_128347_("temp", temp);
        int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
        ListTag list = new ListTag();
        for (HeatParticle p : particles) {
            if ((int) Math.floor(p.x) == x && (int) Math.floor(p.y) == y && (int) Math.floor(p.z) == z) {
                CompoundTag pt = p.serializeNBT();
                // Subtracting the block coordinate leaves an offset in [0, 1) on each axis, which
                // restoreHeatData can add to a different block.
                pt.m_128347_("x", p.x - x);
                pt.m_128347_("y", p.y - y);
                pt.m_128347_("z", p.z - z);
                list.add(pt);
            }
        }
        if (!list.isEmpty()) tag.m_128365_("particles", list);
        return tag;
    }

    /**
     * The temperature goes into the cache, and the particles into the live list, moved into the
     * block at pos with that block as their source.
     */
    @Override
    public void restoreHeatData(BlockPos pos, CompoundTag tag) {
        BlockPos immutable = pos.m_7949_();
        // Type 6 is the NBT double tag id, so a missing or differently typed temp leaves the cache
        // as it is. Type 10 below selects a list of compound tags.
        if (tag.m_128425_("temp", 6)) cache.temperatureCache.put(immutable, tag.m_128459_("temp"));
        ListTag list = tag.m_128437_("particles", 10);
        for (int i = 0; i < list.size(); i++) {
            HeatParticle p = HeatParticle.deserializeNBT(list.m_128728_(i));
            // Adding the block coordinate undoes the offsets from captureHeatData: offset 0.25
            // restored at x = 10 lands at 10.25.
            p.x += immutable.m_123341_();
            p.y += immutable.m_123342_();
            p.z += immutable.m_123343_();
            p.sourcePos = immutable;
            // Restored particles go only into the live list; dormantParticles gets no entry for
            // them.
            particles.add(p);
        }
    }

    // ══════════════════════════════════════════════════════════
    // INBTSerializable — 世界数据持久化
    // ══════════════════════════════════════════════════════════

    @Override
    public CompoundTag serializeNBT() {
        // Nothing is written, since the returned tag is always empty. With CLEAR_ON_SAVE set, the
        // runtime state is wiped as well, while chunk capabilities keep theirs.
        if (SWHConfig.CLEAR_ON_SAVE.get()) {
            particles.clear();
            dormantParticles.clear();
            cache.clear();
        }
        return new CompoundTag();
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        // The tag's contents are ignored. With LOAD_ON_LOAD off the runtime state is cleared;
        // otherwise whatever is already in memory stays.
        if (!SWHConfig.LOAD_ON_LOAD.get()) {
            particles.clear();
            dormantParticles.clear();
            cache.clear();
        }
    }
}
