// Stand-in for Minecraft's ResourceLocation (swh's stand-in host): a namespaced name.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
    @Override
    public String toString() { return namespace + ":" + path; }
}
