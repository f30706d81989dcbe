/*
 * Connects the heat system to Forge events. It attaches a saved world-heat capability backed by
 * SWHData to each level, and a chunk-heat capability backed by ChunkHeatData to each chunk,
 * skipping both when m_5776_() is true. On the END phase of each level tick it calls tick on the
 * world capability. Block placement, fluid placement and block breaking send their position to
 * that capability. Each handler goes through ifPresent, so a level without the capability is
 * skipped quietly.
 */
package com.IXSARIX.swh.world;

import com.IXSARIX.swh.SWHMod;
import com.IXSARIX.swh.api.ISChunkHeatHandler;
import com.IXSARIX.swh.api.ISWorldHeatHandler;
import com.IXSARIX.swh.api.SWHCapabilities;
import com.IXSARIX.swh.data.BlockHeatConductors;
import com.IXSARIX.swh.data.ChunkHeatData;
import com.IXSARIX.swh.data.SWHData;
import com.IXSARIX.swh.log.SWHLog;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Mod.EventBusSubscriber(modid = SWHMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SWHEvents {

    /**
     * Forge stores each capability's serialized data under its key, so renaming either key stops
     * earlier saved heat state from being read back.
     */
    private static final ResourceLocation WORLD_HEAT_KEY = new ResourceLocation(SWHMod.MOD_ID, "world_heat");
    private static final ResourceLocation CHUNK_HEAT_KEY = new ResourceLocation(SWHMod.MOD_ID, "chunk_heat");

    /** Attach {@link SWHData} to every server level. */
    @SubscribeEvent
    public static void onAttachLevelCapabilities(AttachCapabilitiesEvent<Level> event) {
        if (event.getObject().m_5776_()) return;
        // One SWHData per level serves both the capability lookup and NBT, so state restored by
        // deserializeNBT is the same state that tick later works on.
        final SWHData data = new SWHData(event.getObject());
        event.addCapability(WORLD_HEAT_KEY, new ICapabilitySerializable<Tag>() {
            private final LazyOptional<ISWorldHeatHandler> holder = LazyOptional.of(() -> data);

            @NotNull @Override
            public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
                // Only WORLD_HEAT is exposed and the side is ignored; a request for any other
                // capability gets an empty LazyOptional.
                return cap == SWHCapabilities.WORLD_HEAT ? holder.cast() : LazyOptional.empty();
            }
            @Override public Tag serializeNBT() { return data.serializeNBT(); }
            // The cast throws ClassCastException if the stored tag is not a CompoundTag.
            @Override public void deserializeNBT(Tag nbt) { data.deserializeNBT((CompoundTag) nbt); }
        });
    }

    /** Attach {@link ChunkHeatData} to every server-side chunk. */
    @SubscribeEvent
    public static void onAttachChunkCapabilities(AttachCapabilitiesEvent<LevelChunk> event) {
        // Applies the same m_5776_() test as the level handler, but to the level that owns the
        // chunk, reached through m_62953_().
        if (event.getObject().m_62953_().m_5776_()) return;
        // HeatSourceScanner.scanChunk calls addSource on this capability without a null check, so
        // every chunk it scans needs this attachment.
        final ChunkHeatData data = new ChunkHeatData();
        event.addCapability(CHUNK_HEAT_KEY, new ICapabilitySerializable<Tag>() {
            private final LazyOptional<ISChunkHeatHandler> holder = LazyOptional.of(() -> data);

            @NotNull @Override
            public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
                return cap == SWHCapabilities.CHUNK_HEAT ? holder.cast() : LazyOptional.empty();
            }
            @Override public Tag serializeNBT() { return data.serializeNBT(); }
            @Override public void deserializeNBT(Tag nbt) { data.deserializeNBT((CompoundTag) nbt); }
        });
    }

    /** Server-side heat tick. */
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Filtering to the END phase makes heat tick once per level tick instead of twice.
        if (event.phase == TickEvent.Phase.END && !event.level.m_5776_())
            event.level.getCapability(SWHCapabilities.WORLD_HEAT)
                    .ifPresent(heat -> heat.tick(event.level));
    }

    /** Registers heat sources, or updates or clears heat state, when blocks are placed. */
    @SubscribeEvent
    public static void onBlockPlaced(BlockEvent.EntityPlaceEvent event) {
        if (event.getLevel().m_5776_()) return;
        // Unlike the fluid and break handlers, this cast has no instanceof guard, so a level
        // accessor that is not a Level throws ClassCastException.
        Level world = (Level) event.getLevel();
        world.getCapability(SWHCapabilities.WORLD_HEAT).ifPresent(heat -> {
            // The source check comes first, so a source block is registered even while transfer is
            // paused. A non-source block only updates the particle speed with its transfer rate
            // while paused, and otherwise clears the temperature at its position.
            if (BlockHeatConductors.isHeatSource(event.getPlacedBlock())) {
                heat.addHeatSource(event.getPos());
            } else if (heat.isTransferPaused()) {
                heat.updateParticleSpeed(event.getPos(), BlockHeatConductors.getTransferRate(event.getPlacedBlock()));
            } else {
                heat.clearTemperature(event.getPos());
            }
        });
    }

    @SubscribeEvent
    public static void onFluidPlaced(BlockEvent.FluidPlaceBlockEvent event) {
        if (event.getLevel().m_5776_()) return;
        // The pattern match skips accessors that are not a Level.
        if (event.getLevel() instanceof Level world) {
            world.getCapability(SWHCapabilities.WORLD_HEAT).ifPresent(heat -> {
                // Fluid placements that are not heat sources leave heat state untouched.
                if (BlockHeatConductors.isHeatSource(event.getNewState()))
                    heat.addHeatSource(event.getPos());
            });
        }
    }

    @SubscribeEvent
    public static void onBlockBroken(BlockEvent.BreakEvent event) {
        if (event.getLevel().m_5776_()) return;
        if (event.getLevel() instanceof Level world) {
            world.getCapability(SWHCapabilities.WORLD_HEAT)
                    .ifPresent(heat -> heat.releaseParticles(event.getPos()));
        }
    }

    /** Logs the verbose shutdown summary when the server stops. */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        SWHLog.shutdown();
    }
}
