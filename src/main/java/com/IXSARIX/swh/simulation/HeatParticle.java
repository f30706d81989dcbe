package com.IXSARIX.swh.simulation;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;

/**
 * A heat particle flowing between blocks.
 * Stores world position (x,y,z) and movement direction.
 */
public class HeatParticle {
    /** World X coordinate */
    public double x;
    /** World Y coordinate */
    public double y;
    /** World Z coordinate */
    public double z;
    /** Movement direction */
    public Direction direction;
    /** Heat energy */
    public double energy;
    /** Blocks per tick */
    public double speed;
    /** Block position of the heat source that emitted this particle */
    public BlockPos sourcePos;

    public HeatParticle(double x, double y, double z, Direction direction,
                        double energy, double speed, BlockPos sourcePos) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.direction = direction;
        this.energy = energy;
        this.speed = speed;
        this.sourcePos = sourcePos;
    }

    /**
     * Every key read here must match the key written in serializeNBT. "dir" is a Direction
     * ordinal, so a value outside 0..5 throws ArrayIndexOutOfBoundsException.
     */
    public static HeatParticle deserializeNBT(CompoundTag tag) {
        return new HeatParticle(
                tag.m_128459_("x"),
                tag.m_128459_("y"),
                tag.m_128459_("z"),
                Direction.values()[tag.m_128451_("dir")],
                tag.m_128459_("e"),
                tag.m_128459_("s"),
                new BlockPos(tag.m_128451_("sx"), tag.m_128451_("sy"), tag.m_128451_("sz"))
        );
    }

    /**
     * Saved data is keyed x, y, z, dir, e, s, sx, sy, sz, and deserializeNBT reads those same
     * keys. The direction is stored by ordinal and sourcePos as three ints. A null direction or
     * sourcePos throws NullPointerException.
     */
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128347_("x", this.x);
        tag.m_128347_("y", this.y);
        tag.m_128347_("z", this.z);
        tag.m_128405_("dir", this.direction.ordinal());
        tag.m_128347_("e", this.energy);
        tag.m_128347_("s", this.speed);
        tag.m_128405_("sx", this.sourcePos.m_123341_());
        tag.m_128405_("sy", this.sourcePos.m_123342_());
        tag.m_128405_("sz", this.sourcePos.m_123343_());
        return tag;
    }
}
