package com.IXSARIX.swh.simulation;

import com.IXSARIX.swh.SWHConfig;
import com.IXSARIX.swh.data.BlockHeatConductors;
import com.IXSARIX.swh.data.SWHData;
import com.IXSARIX.swh.log.SWHLog;
import com.IXSARIX.swh.world.HeatSourceScanner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

public final class HeatParticleSimulator {

    private HeatParticleSimulator() {}

    private static final Random RNG = new Random();

    /**
     * Weights are indexed like Direction.values(). The average divides by 6 even when some
     * directions have zero weight.
     */
    private record DirectionWeights(double[] weights, double totalWeight) {
        double avgWeight() { return totalWeight / 6.0; }
    }

    /**
     * Emits heat particles from known heat source blocks.
     */
    public static void emitFromSources(SWHData data, ServerLevel level) {
        HeatSourceScanner.checkAndUpdateScan(data, level);

        int emitted = 0;
        var it = data.cache.knownSources.iterator();
        while (it.hasNext()) {
            BlockPos pos = it.next();
            // Unloaded or out-of-range sources are skipped but kept; only a block that is no
            // longer a heat source is dropped from knownSources.
            if (!level.m_46749_(pos)) continue;
            if (HeatSourceScanner.sourceNotInRange(pos, level)) continue;

            BlockState state = level.m_8055_(pos);
            if (!BlockHeatConductors.isHeatSource(state)) {
                it.remove();
                continue;
            }

            int sourceTemp = BlockHeatConductors.getSourceTemperature(state);
            // Transfer rate is used as particle speed (blocks/tick)
            double transferRate = BlockHeatConductors.getTransferRate(state);
            int expectedCount = BlockHeatConductors.getExpectedParticleCount(transferRate);
            // Each particle's share of the excess over room temperature. For example, source 1000,
            // room 20 and 10 expected particles give 98.
            double particleEnergy = (double)(sourceTemp - SWHConfig.ROOM_TEMPERATURE.get()) / expectedCount;

            double[] spawnPos = randomSpawnPos(pos);
            double cx = spawnPos[0], cy = spawnPos[1], cz = spawnPos[2];
            BlockPos immutablePos = pos.m_7949_();

            DirectionWeights dw = calculateDirectionWeights(level, pos);
            // If every neighbour has zero weight, for instance all are heat sources, nothing is
            // emitted and the division by avgWeight is avoided.
            if (dw.totalWeight < 1e-12) continue;

            double avgWeight = dw.avgWeight();

            // Cache particle-related config values for the emission loop
            int limit = SWHConfig.PARTICLE_SYNC_LIMIT.get();
            double minEnergy = minParticleEnergy();
            int emitCount = 0;
            Direction[] dirs = Direction.values();
            // This dry run must use the same two thresholds as the emit loop below, or the prune
            // step will size its removal wrongly.
            for (int d = 0; d < 6; d++) {
                if (dw.weights[d] >= 1e-12) {
                    // Scaling by weight/avg means the total emitted is particleEnergy times the
                    // number of weighted directions. Weights {2,1,0,0,0,3} give avg 1 and children
                    // of 2e, e and 3e.
                    double childEnergy = particleEnergy * (dw.weights[d] / avgWeight);
                    if (childEnergy >= minEnergy) emitCount++;
                }
            }
            // Prune old particles only if this source would exceed the cap
            if (data.particles.size() + emitCount > limit) {
                // Only this source's particles that have left its block are removed, in list
                // iteration order. If too few qualify, the list stays over the limit.
                int toRemove = data.particles.size() + emitCount - limit;
                int removed = 0;
                var pit = data.particles.iterator();
                while (pit.hasNext() && removed < toRemove) {
                    HeatParticle p = pit.next();
                    // Particles still inside their source block, like those just emitted, are
                    // never pruned.
                    boolean atSource = (int)Math.floor(p.x) == p.sourcePos.m_123341_()
                            && (int)Math.floor(p.y) == p.sourcePos.m_123342_()
                            && (int)Math.floor(p.z) == p.sourcePos.m_123343_();
                    if (p.sourcePos.equals(immutablePos) && !atSource) {
                        pit.remove(); removed++;
                    }
                }
            }

            // Emit
            for (int d = 0; d < 6; d++) {
                if (dw.weights[d] < 1e-12) continue;
                double energy = particleEnergy * (dw.weights[d] / avgWeight);
                if (energy < minEnergy) continue;
                data.particles.add(new HeatParticle(cx, cy, cz, dirs[d], energy, transferRate, immutablePos));
                emitted++;
            }
        }
        // Records how many particles this call emitted.
        SWHLog.recordEmit(emitted);
    }

    /** Generates spawn position for a particle near the given block. */
    private static double[] randomSpawnPos(BlockPos pos) {
        // Spread is the full width of the offset: spread 1.0 gives offsets in [-0.5, 0.5) around
        // the centre.
        double spread = SWHConfig.PARTICLE_SPAWN_SPREAD.get();
        return new double[]{
                pos.m_123341_() + 0.5 + (RNG.nextDouble() - 0.5) * spread,
                pos.m_123342_() + 0.5 + (RNG.nextDouble() - 0.5) * spread,
                pos.m_123343_() + 0.5 + (RNG.nextDouble() - 0.5) * spread
        };
    }

    /**
     * Per-direction weights for particle redistribution, taken from each neighbour's
     * attraction weight. Heat sources always reject (weight 0).
     */
    static DirectionWeights calculateDirectionWeights(ServerLevel level, BlockPos pos) {
        Direction[] dirs = Direction.values();
        double[] weights = new double[6];
        double totalWeight = 0;
        for (int d = 0; d < 6; d++) {
            BlockState neighbor = level.m_8055_(pos.m_121945_(dirs[d]));
            weights[d] = BlockHeatConductors.isHeatSource(neighbor)
                    ? 0
                    : BlockHeatConductors.getAttractionWeight(neighbor);
            totalWeight += weights[d];
        }
        return new DirectionWeights(weights, totalWeight);
    }

    public static double minParticleEnergy() {
        return SWHConfig.PARTICLE_DEATH_THRESHOLD.get();
    }

    // === Particle movement ===

    /**
     * Moves all particles along their direction. Handles block-boundary crossings,
     * energy decay via per-block conductivity, and splitting into new particles
     * redistributed by block attraction.
     */
    public static void moveParticles(SWHData data, ServerLevel level) {
        // Particles that died, settled at a centre or hit a source are not carried into the new
        // list. Split children are appended after the list is replaced, so they first move next
        // tick.
        List<HeatParticle> survivors = new ArrayList<>(data.particles.size());
        List<HeatParticle> pendingSplit = new ArrayList<>();
        BlockPos.MutableBlockPos enteredBlock = new BlockPos.MutableBlockPos();

        for (HeatParticle p : data.particles) {
            moveOneParticle(p, level, survivors, pendingSplit, enteredBlock);
        }

        // Replace particle list
        data.particles.clear();
        data.particles.addAll(survivors);

        // Clean up dormant particle lists where all particles have died
        Set<BlockPos> deadSources = new HashSet<>();
        // A dormant list is dropped only when every particle in it is below the death threshold.
        for (var e : data.dormantParticles.entrySet()) {
            boolean anyAlive = false;
            for (HeatParticle p : e.getValue()) {
                if (p.energy >= minParticleEnergy()) { anyAlive = true; break; }
            }
            if (!anyAlive) deadSources.add(e.getKey());
        }
        for (BlockPos dead : deadSources) data.dormantParticles.remove(dead);

        // Group pending split particles by center block and redistribute
        // (energy summed in a double[1] accumulator)
        Map<BlockPos, double[]> merged = new LinkedHashMap<>();
        for (HeatParticle p : pendingSplit) {
            // Settled particles sit at an x.5 centre, so flooring gives the block they settled in.
            BlockPos key = new BlockPos((int)Math.floor(p.x), (int)Math.floor(p.y), (int)Math.floor(p.z));
            merged.computeIfAbsent(key, k -> new double[1])[0] += p.energy;
        }

        for (var entry : merged.entrySet()) {
            BlockPos center = entry.getKey();
            // Energy that settles in a heat-source block is discarded.
            if (BlockHeatConductors.isHeatSource(level.m_8055_(center))) continue;

            double energy = entry.getValue()[0];
            double centerSpeed = BlockHeatConductors.getTransferRate(level.m_8055_(center));
            DirectionWeights dw = calculateDirectionWeights(level, center);
            if (dw.totalWeight < 1e-12) continue;

            // Use the first matching particle's sourcePos so split particles track the correct origin
            BlockPos sourcePos = pendingSplit.stream()
                    .filter(p -> (int)Math.floor(p.x) == center.m_123341_()
                                 && (int)Math.floor(p.y) == center.m_123342_()
                                 && (int)Math.floor(p.z) == center.m_123343_())
                    .findFirst().map(p -> p.sourcePos).orElse(center);

            double[] spawnPos = randomSpawnPos(center);

            double cx = spawnPos[0], cy = spawnPos[1], cz = spawnPos[2];
            Direction[] dirs = Direction.values();
            // Cache limit outside the per-direction loop
            int limit = SWHConfig.PARTICLE_SYNC_LIMIT.get();
            for (int d = 0; d < 6; d++) {
                if (dw.weights[d] < 1e-12) continue;
                // Once the cap is hit, the remaining directions for this block and all later
                // blocks get no children, and their energy is lost.
                if (data.particles.size() >= limit) break;
                // Dividing by totalWeight makes the children sum to the merged energy, apart from
                // any below the threshold. Weights {1,3} with energy 8 give 2 and 6.
                double childEnergy = energy * (dw.weights[d] / dw.totalWeight);
                if (childEnergy < minParticleEnergy()) continue;
                data.particles.add(new HeatParticle(cx, cy, cz, dirs[d], childEnergy, centerSpeed, sourcePos));
                SWHLog.recordSplit(1);
            }
        }
    }

    /**
     * Mutates p in place. It adds p to out if p is still travelling, to pendingSplit if it settled
     * at a non-source centre, and otherwise drops it.
     */
    private static void moveOneParticle(HeatParticle p, ServerLevel level,
                                         List<HeatParticle> out, List<HeatParticle> pendingSplit,
                                         BlockPos.MutableBlockPos enteredBlock) {
        double remaining = p.speed;
        int sign = getDirectionSign(p.direction);

        // Small offset along the direction to resolve the block just entered at a boundary
        double eps = 1e-6;

        while (remaining > 1e-12 && p.energy >= minParticleEnergy()) {
            // Compute next event position: block boundary or block center, whichever is closer.
            double current = getAxis(p);
            double nextBoundary;
            double nextCenter;
            if (sign > 0) {
                // Moving +: at 3.2 the centre 3.5 is next, and at 3.5 the boundary 4.0 is next, so
                // a particle at a centre moves on. Moving −: at 3.0 the centre 2.5 is next.
                nextBoundary = Math.floor(current) + 1.0;
                nextCenter = Math.floor(current + 0.5) + 0.5;
            } else {
                nextBoundary = Math.ceil(current) - 1.0;
                nextCenter = Math.ceil(current - 0.5) - 0.5;
            }
            double distToBoundary = Math.abs(nextBoundary - current);
            double distToCenter = Math.abs(nextCenter - current);
            boolean isBoundary = distToBoundary < distToCenter;
            double distToEvent = isBoundary ? distToBoundary : distToCenter;

            if (remaining < distToEvent) {
                // Remaining distance doesn't reach the next event — move all remaining.
                moveAxis(p, remaining * sign);
                remaining = 0;
                continue;
            }

            // Move exactly to the event position
            moveAxis(p, distToEvent * sign);
            remaining -= distToEvent;

            // Any unused distance left this tick is discarded when the particle settles.
            if (!isBoundary) {
                // Reached block center — settle here for redistribution
                BlockPos curBlock = new BlockPos(
                        (int)Math.floor(p.x), (int)Math.floor(p.y), (int)Math.floor(p.z));
                if (!BlockHeatConductors.isHeatSource(level.m_8055_(curBlock))) {
                    pendingSplit.add(p);
                }
                return;
            }

            // Crossed block boundary — energy decays at the entered block's conductivity
            enteredBlock.m_122178_(
                    (int)Math.floor(p.x + eps * p.direction.m_122429_()),
                    (int)Math.floor(p.y + eps * p.direction.m_122430_()),
                    (int)Math.floor(p.z + eps * p.direction.m_122431_()));
            // Stops at unloaded blocks, but the particle is still kept if its energy is high
            // enough.
            if (!level.m_46749_(enteredBlock)) break;

            BlockState enteredState = level.m_8055_(enteredBlock);
            if (BlockHeatConductors.isHeatSource(enteredState)) return; // particle is dropped at a heat source

            // Per-particle decay modulation, implemented as
            // energy *= conductivity^(energy/referenceEnergy) so high-energy
            // particles decay more aggressively while low-energy particles persist.
            double baseC = BlockHeatConductors.getConductivity(enteredState);
            double modulation = p.energy / decayRefEnergy();
            // The exponent is energy divided by the reference energy. With c=0.9 and reference 10,
            // energy 20 becomes 20·0.81=16.2, while energy 5 becomes about 4.74.
            p.energy *= Math.pow(baseC, modulation);
            if (p.energy < minParticleEnergy()) {
                SWHLog.recordDeath(1);
                return;
            }

            // The new speed applies from next tick; this tick's distance was fixed from the old
            // speed.
            p.speed = BlockHeatConductors.getTransferRate(enteredState);
        }
        // Particle keeps moving next tick
        if (p.energy >= minParticleEnergy()) out.add(p);
    }

    /** Returns +1 or -1 depending on movement direction along the axis. */
    private static int getDirectionSign(Direction dir) {
        return dir.m_122429_() + dir.m_122430_() + dir.m_122431_();
    }

    /** Returns the relevant axis coordinate for the particle. */
    private static double getAxis(HeatParticle p) {
        return switch (p.direction.m_122434_()) {
            case X -> p.x;
            case Y -> p.y;
            case Z -> p.z;
        };
    }

    /** Moves the particle along its direction axis by delta. */
    private static void moveAxis(HeatParticle p, double delta) {
        switch (p.direction.m_122434_()) {
            case X -> p.x += delta;
            case Y -> p.y += delta;
            case Z -> p.z += delta;
        }
    }

    public static double decayRefEnergy() {
        return SWHConfig.DECAY_REFERENCE_ENERGY.get();
    }

    // === Temperature calculation ===

    /**
     * Calculates the temperature field of the world by density-summing particles per block.
     */
    public static void calculateTemperatures(SWHData data, ServerLevel level) {
        // The cache is rebuilt from scratch on every call.
        data.cache.temperatureCache.clear();
        // An immutable snapshot for lookups inside the parallel stream.
        Set<BlockPos> sourceSet = Set.copyOf(data.cache.knownSources);
        double eps = 1e-6;

        // Count energy per block — parallel grouping by destination block
        var temperatureMap = data.particles.parallelStream()
                .mapMulti((HeatParticle p, Consumer<Map.Entry<BlockPos, Double>> consumer) -> {
                    // Uses the same nudge as movement, so a particle on a boundary counts toward
                    // the block it is entering.
                    BlockPos bp = new BlockPos(
                            (int)Math.floor(p.x + eps * p.direction.m_122429_()),
                            (int)Math.floor(p.y + eps * p.direction.m_122430_()),
                            (int)Math.floor(p.z + eps * p.direction.m_122431_()));
                    // Particles inside another known source's block are not counted, but particles
                    // inside their own source block are.
                    if (!p.sourcePos.equals(bp) && sourceSet.contains(bp)) return;
                    consumer.accept(Map.entry(bp, p.energy));
                })
                .collect(Collectors.groupingBy(Map.Entry::getKey,
                        Collectors.summingDouble(Map.Entry::getValue)));

        for (var entry : temperatureMap.entrySet()) {
            // Temperature is room temperature plus the summed energy. Sums within 0.001 of zero
            // are left uncached.
            double temp = SWHConfig.ROOM_TEMPERATURE.get() + entry.getValue();
            // Only cache non-room-temperature blocks
            if (Math.abs(temp - SWHConfig.ROOM_TEMPERATURE.get()) > 0.001) {
                data.cache.temperatureCache.put(entry.getKey(), temp);
            }
        }

        // Copy heat source temperatures into the map
        for (var pos : data.cache.knownSources) {
            // Put after the particle sums, so a loaded source's own temperature overrides them;
            // unloaded sources get no entry.
            if (!level.m_46749_(pos)) continue;
            BlockState state = level.m_8055_(pos);
            if (BlockHeatConductors.isHeatSource(state)) {
                data.cache.temperatureCache.put(pos, (double) BlockHeatConductors.getSourceTemperature(state));
            }
        }
    }
}
