/*
 * Public entry point for assigning thermal values to blocks. Every registration method forwards to
 * BlockHeatConductors, keyed by block, by block tag, or by block plus a BlockState predicate. Each
 * overload takes the four values either as numbers or as a ThermalProps. The block and tag forms
 * unpack a ThermalProps into numbers, while the conditional form packs numbers into a
 * ThermalProps. Preset constants cover common materials, and the read methods look values up by
 * BlockState.
 */
package com.IXSARIX.swh.api;

import com.IXSARIX.swh.data.BlockHeatConductors;

import java.util.function.Predicate;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class SWHRegistrateAPI {

    /**
     * Each preset lists conductivity, transferRate, attractionWeight and sourceTemperature in that
     * order. Every preset has sourceTemperature 0, so isHeatSource() is false for all of them.
     */
    public static final ThermalProps AIR       = new ThermalProps(0.70, 0.030, 0.02, 0);
    public static final ThermalProps WATER     = new ThermalProps(0.13, 0.050, 0.15, 0);
    public static final ThermalProps STONE     = new ThermalProps(0.30, 0.020, 0.30, 0);
    public static final ThermalProps CERAMIC   = new ThermalProps(0.25, 0.018, 0.28, 0);
    public static final ThermalProps CONCRETE  = new ThermalProps(0.35, 0.022, 0.32, 0);
    /**
     * Among the presets, METAL has the highest value in each of the first three fields, and
     * ORGANIC has the lowest conductivity and transfer rate.
     */
    public static final ThermalProps METAL     = new ThermalProps(0.98, 0.100, 0.99, 0);
    public static final ThermalProps WOOD      = new ThermalProps(0.20, 0.015, 0.25, 0);
    public static final ThermalProps GLASS     = new ThermalProps(0.15, 0.010, 0.12, 0);
    public static final ThermalProps ICE       = new ThermalProps(0.50, 0.040, 0.40, 0);
    public static final ThermalProps ORGANIC   = new ThermalProps(0.08, 0.003, 0.10, 0);
    public static final ThermalProps OTHER     = new ThermalProps(0.60, 0.005, 0.50, 0);

    private SWHRegistrateAPI() {}

    public static void registerBlock(Block block,
                                     double conductivity, double transferRate,
                                     double attractionWeight, int sourceTemperature) {
        BlockHeatConductors.registerBlock(block, conductivity, transferRate,
                attractionWeight, sourceTemperature);
    }

    public static void registerBlockTag(TagKey<Block> tag,
                                        double conductivity, double transferRate,
                                        double attractionWeight, int sourceTemperature) {
        BlockHeatConductors.registerBlockTag(tag, conductivity, transferRate,
                attractionWeight, sourceTemperature);
    }

    /**
     * Unlike the other overloads, this one wraps the raw numbers in a new ThermalProps, because
     * the conditional registration takes props.
     */
    public static void registerConditional(Block block, Predicate<BlockState> condition,
                                           double conductivity, double transferRate,
                                           double attractionWeight, int sourceTemperature) {
        BlockHeatConductors.registerConditional(block, condition,
                new ThermalProps(conductivity, transferRate, attractionWeight, sourceTemperature));
    }

    public static void registerConditional(Block block, Predicate<BlockState> condition, ThermalProps props) {
        BlockHeatConductors.registerConditional(block, condition, props);
    }

    public static void registerBlock(Block block, ThermalProps props) {
        BlockHeatConductors.registerBlock(block, props.conductivity(), props.transferRate(),
                props.attractionWeight(), props.sourceTemperature());
    }

    public static void registerBlockTag(TagKey<Block> tag, ThermalProps props) {
        BlockHeatConductors.registerBlockTag(tag, props.conductivity(), props.transferRate(),
                props.attractionWeight(), props.sourceTemperature());
    }

    /**
     * Builds a new ThermalProps field by field from the stored one; because it is a record, the
     * copy compares equal to the stored value.
     */
    public static ThermalProps getThermalProps(BlockState state) {
        ThermalProps internal = BlockHeatConductors.get(state);
        return new ThermalProps(internal.conductivity(), internal.transferRate(),
                internal.attractionWeight(), internal.sourceTemperature());
    }

    /**
     * Delegates to BlockHeatConductors instead of checking getThermalProps(state).isHeatSource().
     */
    public static boolean isHeatSource(BlockState state) {
        return BlockHeatConductors.isHeatSource(state);
    }

    public static int getSourceTemperature(BlockState state) {
        return BlockHeatConductors.getSourceTemperature(state);
    }
}
