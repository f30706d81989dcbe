// Stand-in for Mojang's VertexFormat (swh's stand-in host): names what each vertex carries.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode { QUADS }

    private final String name;

    public VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return name; }
}
