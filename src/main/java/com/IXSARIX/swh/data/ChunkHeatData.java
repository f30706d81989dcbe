/*
 * Holds per-chunk heat state behind the chunk heat handler interface: a set of known source
 * positions, a position-to-temperature map and, for each position, a list of cached particle tags.
 * Mutators store keys produced by m_7949_(), while lookups and removals use the position as given.
 * serializeNBT writes all three collections as lists of x, y, z compounds, and deserializeNBT
 * clears and rebuilds them from such a tag.
 */
package com.IXSARIX.swh.data;

import com.IXSARIX.swh.api.ISChunkHeatHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraftforge.common.util.INBTSerializable;

public class ChunkHeatData implements ISChunkHeatHandler, INBTSerializable<CompoundTag> {
    private final Set<BlockPos> sources = new HashSet<>();
    private final Map<BlockPos, Double> temperatures = new HashMap<>();
    private final Map<BlockPos, List<CompoundTag>> cachedParticles = new HashMap<>();

    @Override
    public Set<BlockPos> getKnownSources() {
        // This is an unmodifiable view, not a copy: callers see later adds and removes but cannot
        // change the set through it.
        return Collections.unmodifiableSet(sources);
    }

    @Override
    public Map<BlockPos, Double> getTemperatureCache() {
        return Collections.unmodifiableMap(temperatures);
    }

    @Override
    public void addSource(BlockPos pos) {
        sources.add(pos.m_7949_());
    }

    @Override
    public void removeSource(BlockPos pos) {
        sources.remove(pos);
    }

    @Override
    public boolean hasSource(BlockPos pos) {
        return sources.contains(pos);
    }

    @Override
    public void clearSources() {
        sources.clear();
    }

    @Override
    public void setTemperature(BlockPos pos, double temp) {
        // Overwrites any earlier temperature stored at the same position.
        temperatures.put(pos.m_7949_(), temp);
    }

    @Override
    public void removeTemperature(BlockPos pos) {
        temperatures.remove(pos);
    }

    @Override
    public Double getTemperature(BlockPos pos) {
        // Returns null when no temperature is stored, so callers must check before unboxing.
        return temperatures.get(pos);
    }

    @Override
    public void clearTemperatures() {
        temperatures.clear();
    }

    public List<CompoundTag> getCachedParticles(BlockPos pos) {
        // Returns null for a position with no cached list, and otherwise the stored list itself.
        return cachedParticles.get(pos);
    }

    public void putCachedParticles(BlockPos pos, List<CompoundTag> particles) {
        // A null or empty list removes the entry instead, so this method never stores an empty
        // list.
        if (particles == null || particles.isEmpty()) {
            cachedParticles.remove(pos);
        } else {
            // The caller's list is stored as it is, not copied, so later changes to it show up
            // here and in the next save.
            cachedParticles.put(pos.m_7949_(), particles);
        }
    }

    public void removeCachedParticles(BlockPos pos) {
        cachedParticles.remove(pos);
    }

    public void clearCachedParticles() {
        cachedParticles.clear();
    }

    public boolean hasCachedParticles(BlockPos pos) {
        List<CompoundTag> list = cachedParticles.get(pos);
        return list != null && !list.isEmpty();
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();

        // Each section is written only when it is non-empty, and deserializeNBT treats a missing
        // section as empty, so the round trip holds.
        if (!temperatures.isEmpty()) {
            ListTag tempList = new ListTag();
            for (Map.Entry<BlockPos, Double> e : temperatures.entrySet()) {
                CompoundTag et = new CompoundTag();
                et.m_128405_("x", e.getKey().m_123341_());
                et.m_128405_("y", e.getKey().m_123342_());
                et.m_128405_("z", e.getKey().m_123343_());
                et.m_128347_("t", e.getValue());
                tempList.add(et);
            }
            tag.m_128365_("temps", tempList);
        }

        if (!sources.isEmpty()) {
            ListTag sourceList = new ListTag();
            for (BlockPos pos : sources) {
                CompoundTag pt = new CompoundTag();
                pt.m_128405_("x", pos.m_123341_());
                pt.m_128405_("y", pos.m_123342_());
                pt.m_128405_("z", pos.m_123343_());
                sourceList.add(pt);
            }
            tag.m_128365_("sources", sourceList);
        }

        if (!cachedParticles.isEmpty()) {
            ListTag cacheList = new ListTag();
            for (Map.Entry<BlockPos, List<CompoundTag>> e : cachedParticles.entrySet()) {
                CompoundTag entry = new CompoundTag();
                entry.m_128405_("x", e.getKey().m_123341_());
                entry.m_128405_("y", e.getKey().m_123342_());
                entry.m_128405_("z", e.getKey().m_123343_());

                ListTag plist = new ListTag();
                for (CompoundTag p : e.getValue()) {
                    // Particle tags are added to the list by reference rather than copied.
                    plist.add(p);
                }
                entry.m_128365_("particles", plist);
                cacheList.add(entry);
            }
            tag.m_128365_("cached_particles", cacheList);
        }

        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        // All three collections are cleared first, so state loaded earlier never mixes with this
        // tag's contents.
        temperatures.clear();
        sources.clear();
        cachedParticles.clear();

        // The section is read only if the key holds a list (tag type 9), and its elements are read
        // as compounds (type 10); a missing key or one of another type leaves that collection
        // empty.
        if (tag.m_128425_("temps", 9)) {
            ListTag list = tag.m_128437_("temps", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag e = list.m_128728_(i);
                temperatures.put(
                        new BlockPos(e.m_128451_("x"), e.m_128451_("y"), e.m_128451_("z")),
                        e.m_128459_("t"));
            }
        }

        if (tag.m_128425_("sources", 9)) {
            ListTag list = tag.m_128437_("sources", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag e = list.m_128728_(i);
                sources.add(new BlockPos(e.m_128451_("x"), e.m_128451_("y"), e.m_128451_("z")));
            }
        }

        if (tag.m_128425_("cached_particles", 9)) {
            ListTag list = tag.m_128437_("cached_particles", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag e = list.m_128728_(i);
                BlockPos pos = new BlockPos(e.m_128451_("x"), e.m_128451_("y"), e.m_128451_("z"));
                // An entry without a particles list yields an empty list here, which is stored as
                // it is, whereas putCachedParticles would drop it.
                ListTag plist = e.m_128437_("particles", 10);
                List<CompoundTag> particles = new ArrayList<>(plist.size());
                for (int j = 0; j < plist.size(); j++) {
                    particles.add(plist.m_128728_(j));
                }
                cachedParticles.put(pos, particles);
            }
        }
    }
}
