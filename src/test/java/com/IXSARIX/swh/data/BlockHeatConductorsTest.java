/*
 * Tests SWHRegistrateAPI's lookup of thermal properties and its heat source rules. An exact block
 * registration is used first. After that come tag rules in the order they were registered, with
 * the built-in rules ahead of API ones. Then comes the AIR entry for Blocks.f_50016_, and OTHER
 * for anything left. A registered block counts as a source while its condition passes and its
 * temperature is above zero. Blocks.f_50683_ is a source in its default state and not once its
 * f_51227_ property is set to false.
 */
package com.IXSARIX.swh.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.IXSARIX.swh.api.SWHRegistrateAPI;
import com.IXSARIX.swh.api.ThermalProps;

import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

class BlockHeatConductorsTest {

    private static ThermalProps props(Block block) {
        return SWHRegistrateAPI.getThermalProps(block.m_49966_());
    }

    @Test
    void lookupTakesTheExactBlockThenTagRulesInOrderThenAirThenOther() {
        TagKey<Block> first = new TagKey<>(new ResourceLocation("test", "first"));
        TagKey<Block> second = new TagKey<>(new ResourceLocation("test", "second"));
        SWHRegistrateAPI.registerBlockTag(first, 0.11, 0.011, 0.1, 0);
        SWHRegistrateAPI.registerBlockTag(second, new ThermalProps(0.22, 0.022, 0.2, 0));

        // The block lists second before first, yet the rule for first wins: registration order
        // decides, not the order of the block's tags.
        Block both = new Block(second, first);
        assertEquals(new ThermalProps(0.11, 0.011, 0.1, 0), props(both));
        assertEquals(new ThermalProps(0.22, 0.022, 0.2, 0), props(new Block(second)));
        // The built-in tag rules were added first, so they win over a rule added through the API.
        assertEquals(SWHRegistrateAPI.STONE, props(new Block(first, BlockTags.f_144274_)));

        // An exact block registration overrides every tag rule that matched before.
        SWHRegistrateAPI.registerBlock(both, SWHRegistrateAPI.METAL);
        assertEquals(SWHRegistrateAPI.METAL, props(both));

        assertEquals(SWHRegistrateAPI.AIR, props(Blocks.f_50016_));
        // A new Block with no tags and no registration falls through to OTHER.
        assertEquals(SWHRegistrateAPI.OTHER, props(new Block()));
        assertEquals(SWHRegistrateAPI.GLASS, props(Blocks.f_50058_));
    }

    @Test
    void sourcesNeedAPositiveTemperatureAPassingConditionAndALitCampfire() {
        Block furnace = new Block();
        AtomicBoolean burning = new AtomicBoolean(true);
        // The condition reads the AtomicBoolean on every query, so flipping it changes the answer
        // without registering again.
        SWHRegistrateAPI.registerConditional(furnace, s -> burning.get(), 1.0, 0.05, 0.0, 600);
        assertTrue(SWHRegistrateAPI.isHeatSource(furnace.m_49966_()));
        assertEquals(600, SWHRegistrateAPI.getSourceTemperature(furnace.m_49966_()));
        burning.set(false);
        assertFalse(SWHRegistrateAPI.isHeatSource(furnace.m_49966_()));
        // A source whose condition fails reports 0, not its registered 600.
        assertEquals(0, SWHRegistrateAPI.getSourceTemperature(furnace.m_49966_()));

        // A passing condition alone does not make a source.
        Block cold = new Block();
        SWHRegistrateAPI.registerConditional(cold, s -> true, SWHRegistrateAPI.STONE);
        assertFalse(SWHRegistrateAPI.isHeatSource(cold.m_49966_()));

        Block zero = new Block();
        // Registered with temperature 0, so it is not a source even though it has an entry.
        SWHRegistrateAPI.registerBlock(zero, 1.0, 0.05, 0.0, 0);
        assertFalse(SWHRegistrateAPI.isHeatSource(zero.m_49966_()));
        // A block with no source entry reports 0.
        assertEquals(0, SWHRegistrateAPI.getSourceTemperature(Blocks.f_50080_.m_49966_()));

        BlockState lit = Blocks.f_50683_.m_49966_();
        // The default state of Blocks.f_50683_ is a source at 300.
        assertEquals(300, SWHRegistrateAPI.getSourceTemperature(lit));
        BlockState unlit = lit.setValue(CampfireBlock.f_51227_, false);
        assertFalse(SWHRegistrateAPI.isHeatSource(unlit));
        assertEquals(0, SWHRegistrateAPI.getSourceTemperature(unlit));
    }
}
