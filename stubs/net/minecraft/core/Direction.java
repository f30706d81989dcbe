// Stand-in for Minecraft's Direction (swh's stand-in host), in the game's order: the ordinals are saved
// in NBT and index the mod's weights.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0),
    UP(0, 1, 0),
    NORTH(0, 0, -1),
    SOUTH(0, 0, 1),
    WEST(-1, 0, 0),
    EAST(1, 0, 0);

    public enum Axis { X, Y, Z }

    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    /** getStepX() */
    public int m_122429_() { return stepX; }

    /** getStepY() */
    public int m_122430_() { return stepY; }

    /** getStepZ() */
    public int m_122431_() { return stepZ; }

    /** getAxis() */
    public Axis m_122434_() {
        return stepX != 0 ? Axis.X : stepY != 0 ? Axis.Y : Axis.Z;
    }
}
