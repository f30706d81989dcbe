// Stand-in for Mojang's VertexConsumer (swh's stand-in host): takes vertices with their colours.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface VertexConsumer {
    /** vertex(x, y, z) */
    VertexConsumer m_5483_(double x, double y, double z);

    /** color(r, g, b, a) */
    VertexConsumer m_85950_(float r, float g, float b, float a);

    /** endVertex() */
    void m_5752_();

    /** vertex(matrix, x, y, z): the position goes through the matrix. */
    default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        Vector3f v = matrix.transformPosition(x, y, z, new Vector3f());
        return m_5483_(v.x, v.y, v.z);
    }
}
