// Stand-in for Minecraft's ParticleRenderType (swh's stand-in host): sets up and ends a particle batch.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.Tesselator;

import net.minecraft.client.renderer.texture.TextureManager;

public interface ParticleRenderType {
    /** begin(builder, textures) */
    void m_6505_(BufferBuilder builder, TextureManager textures);

    /** end(tesselator) */
    void m_6294_(Tesselator tesselator);
}
