// Stand-in for Mojang's Tesselator (swh's stand-in host): "drawing" a batch keeps its vertices, so a
// caller can read what a frame drew.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();

    private final BufferBuilder builder = new BufferBuilder();
    private final List<BufferBuilder.Vertex> drawn = new ArrayList<>();

    /** getInstance() */
    public static Tesselator m_85913_() { return INSTANCE; }

    /** getBuilder() */
    public BufferBuilder m_85915_() { return builder; }

    /** end(): draws the batch. */
    public void m_85914_() { drawn.addAll(builder.end()); }

    /** What was drawn since the last clearDrawn(). */
    public List<BufferBuilder.Vertex> drawn() { return List.copyOf(drawn); }

    public void clearDrawn() { drawn.clear(); }
}
