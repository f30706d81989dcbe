package com.IXSARIX.swh.api;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Interface for block entities that hold temperature data inside an ItemStack.
 *
 * <h3>Lifecycle</h3>
 * <ol>
 *   <li><b>Save to item</b> — before the item leaves the block (e.g. on break):<br>
 *       {@code ((ISHeatContainerBlock) blockEntity).captureHeatToStack(level, pos, stack);}</li>
 *   <li><b>Restore from item</b> — after the block entity is placed in the world
 *       (e.g. from {@code Block#setPlacedBy}):<br>
 *       {@code ((ISHeatContainerBlock) blockEntity).restoreHeatFromStack(level, pos, stack);}</li>
 * </ol>
 *
 * @see SWHSimulationAPI#captureHeatData
 * @see SWHSimulationAPI#restoreHeatData
 */
public interface ISHeatContainerBlock {

    /**
     * The NBT sub-key that holds all SWH heat data inside an item's tag.
     */
    String HEAT_KEY = "swh";

    /**
     * Captures the current heat state of the block at {@code pos} and stores it inside
     * {@code stack}'s tag under the {@code "swh"} key, unless the captured data is empty.
     *
     * <p>Does nothing on the client side.
     *
     * @param level the world, must be server-side
     * @param pos   the position of the block being saved
     * @param stack the item stack that will receive the heat data
     */
    default void captureHeatToStack(Level level,
                                     BlockPos pos,
                                     ItemStack stack) {
        // Capture and restore both stop at this same check, so a stack is only ever written and
        // read under the same condition.
        if (level.m_5776_()) return;
        CompoundTag data = SWHSimulationAPI.captureHeatData(level, pos);
        // An empty tag means there is nothing to store. This includes the case where the level
        // lacks the capability and captureHeatData returns a new tag, so the stack is left without
        // an "swh" entry.
        if (!data.m_128456_()) {
            stack.m_41784_().m_128365_(HEAT_KEY, data);
        }
    }

    /**
     * Reads heat data from {@code stack}'s tag under the {@code "swh"} key and applies it
     * to the block at {@code pos} via {@link ISWorldHeatHandler#restoreHeatData}.
     *
     * <p>Does nothing on the client side or if the stack carries no heat data.
     *
     * @param level the world, must be server-side
     * @param pos   the position of the newly placed block entity
     * @param stack the item stack (from {@code setPlacedBy}) carrying heat data
     */
    default void restoreHeatFromStack(Level level,
                                       BlockPos pos,
                                       ItemStack stack) {
        if (level.m_5776_()) return;
        CompoundTag tag = stack.m_41784_().m_128469_(HEAT_KEY);
        // A stack with no "swh" data gives an empty tag here, so restore is skipped rather than
        // applied with nothing.
        if (!tag.m_128456_()) {
            // If the level has no world-heat capability, this call does nothing.
            SWHSimulationAPI.restoreHeatData(level, pos, tag);
        }
    }
}
