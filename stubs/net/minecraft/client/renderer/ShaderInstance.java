// Stand-in for Minecraft's ShaderInstance (swh's stand-in host): a shader, by name.
package net.minecraft.client.renderer;

public class ShaderInstance {
    private final String name;

    public ShaderInstance(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return name; }
}
