/*
 * Checks that a block implementing ISHeatContainerBlock can move heat while adding no code of its
 * own. captureHeatToStack writes a HEAT_KEY entry onto an item stack taken from a warm block.
 * restoreHeatFromStack puts that temperature at another position, and the restored heat then
 * spreads to the neighbours. A block that was never heated leaves no entry on its stack.
 */
package com.IXSARIX.swh.api;

import static com.IXSARIX.swh.TestHost.LAVA;
import static com.IXSARIX.swh.TestHost.east;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.IXSARIX.swh.TestHost;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class HeatContainerBlockTest {

    /** Another mod's block entity, which hands the interface in. */
    static class Crucible implements ISHeatContainerBlock {}

    @Test
    void aHotBlocksHeatTravelsInItsItemToAnotherPlace() {
        TestHost.World world = TestHost.heated();
        Level level = world.server().level();
        Crucible crucible = new Crucible();

        BlockPos hot = east(LAVA, 1);
        int temperature = world.temperature(hot);
        assertTrue(temperature > 20);
        ItemStack stack = new ItemStack(new BlockItem(Blocks.f_50075_));
        crucible.captureHeatToStack(level, hot, stack);
        assertTrue(stack.m_41784_().m_128425_(ISHeatContainerBlock.HEAT_KEY, 10));

        BlockPos there = new BlockPos(-30, 70, 25);
        crucible.restoreHeatFromStack(level, there, stack);
        // The restored block reads exactly the captured temperature before any tick has run.
        assertEquals(temperature, world.temperature(there));
        world.server().tick(60);
        // After 60 ticks at least one of the six neighbours is above 20, so the restored heat
        // spreads rather than staying in one block.
        assertTrue(Arrays.stream(Direction.values()).anyMatch(d -> world.temperature(there.m_121945_(d)) > 20));

        ItemStack cold = new ItemStack(new BlockItem(Blocks.f_50075_));
        // This position lies away from both the lava and the restored heat at z=25, so nothing has
        // warmed it.
        crucible.captureHeatToStack(level, new BlockPos(-30, 70, -25), cold);
        assertFalse(cold.m_41784_().m_128425_(ISHeatContainerBlock.HEAT_KEY, 10));
    }
}
