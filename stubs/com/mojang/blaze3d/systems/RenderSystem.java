// Stand-in for Mojang's RenderSystem (swh's stand-in host): there is no GPU, so it keeps the render
// state that the calls set, for a caller to read.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

public final class RenderSystem {
    public static boolean blend;
    public static boolean depthTest = true;
    public static boolean depthMask = true;
    public static ShaderInstance shader;

    private RenderSystem() {}

    public static void enableBlend() { blend = true; }

    public static void disableBlend() { blend = false; }

    public static void defaultBlendFunc() {}

    public static void enableDepthTest() { depthTest = true; }

    public static void disableDepthTest() { depthTest = false; }

    public static void depthMask(boolean flag) { depthMask = flag; }

    public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier.get(); }
}
