// Stand-in for Minecraft's client Particle (swh's stand-in host): a particle's position, motion, age and
// lifetime, which a subclass draws.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;

public abstract class Particle {
    protected final ClientLevel level;
    /** x, y, z */
    protected double f_107212_;
    protected double f_107213_;
    protected double f_107214_;
    /** xd, yd, zd */
    protected double f_107215_;
    protected double f_107216_;
    protected double f_107217_;
    /** hasPhysics */
    protected boolean f_107219_ = true;
    /** age, lifetime */
    protected int f_107224_;
    protected int f_107225_;
    /** roll */
    protected float f_107226_;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.f_107212_ = x;
        this.f_107213_ = y;
        this.f_107214_ = z;
    }

    /** render(consumer, camera, partialTicks) */
    public abstract void m_5744_(VertexConsumer consumer, Camera camera, float partialTicks);

    /** getRenderType() */
    public abstract ParticleRenderType m_7556_();
}
