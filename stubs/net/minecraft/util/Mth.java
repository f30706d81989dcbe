// Stand-in for Minecraft's Mth (swh's stand-in host): the clamps the mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    /** clamp(double) */
    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp(float) */
    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }
}
