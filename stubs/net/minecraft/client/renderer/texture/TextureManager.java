// Stand-in for Minecraft's TextureManager (swh's stand-in host): there are no textures here.
package net.minecraft.client.renderer.texture;

public class TextureManager {
}
