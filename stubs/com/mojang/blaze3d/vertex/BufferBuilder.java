// Stand-in for Mojang's BufferBuilder (swh's stand-in host): collects the vertices of one batch.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    public record Vertex(double x, double y, double z, float r, float g, float b, float a) {}

    private final List<Vertex> vertices = new ArrayList<>();
    private boolean building;
    private double x, y, z;
    private float r, g, b, a;

    /** begin(mode, format) */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) throw new IllegalStateException("Already building!");
        building = true;
        vertices.clear();
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    @Override
    public VertexConsumer m_85950_(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
        return this;
    }

    @Override
    public void m_5752_() {
        if (!building) throw new IllegalStateException("Not building!");
        // Mojang's builder packs each vertex into a byte buffer; this stub keeps a record of the
        // last position and colour set.
        vertices.add(new Vertex(x, y, z, r, g, b, a));
    }

    /** Ends the batch and hands over its vertices. */
    List<Vertex> end() {
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
        List<Vertex> done = new ArrayList<>(vertices);
        vertices.clear();
        return done;
    }
}
