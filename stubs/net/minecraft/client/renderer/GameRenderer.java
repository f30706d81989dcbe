// Stand-in for Minecraft's GameRenderer (swh's stand-in host): the camera and the shaders.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");

    private final Camera mainCamera = new Camera();

    /** getMainCamera() */
    public Camera m_109153_() { return mainCamera; }

    /** getPositionColorShader() */
    public static ShaderInstance m_172811_() { return POSITION_COLOR; }
}
