// Stand-in for Mojang's PoseStack (swh's stand-in host): one pose, the identity unless a caller sets it.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public class PoseStack {
    public static final class Pose {
        private final Matrix4f pose = new Matrix4f();

        /** pose() */
        public Matrix4f m_252922_() { return pose; }
    }

    private final Pose last = new Pose();

    /** last() */
    public Pose m_85850_() { return last; }
}
