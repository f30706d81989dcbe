/*
 * Draws a particle as a translucent axis-aligned cube. The cube's size and colour grow with how
 * far the stored temperature is above room temperature, and it shrinks and fades as its age field
 * nears the lifetime set in the constructor. The HEAT_CUBE render type sets up blending and a quad
 * buffer, and m_5744_ writes 24 coloured vertices into that buffer. m_7556_ returns HEAT_CUBE,
 * which ties the setup and the drawing together. refresh swaps in a new temperature and puts the
 * age back to zero, so the fade starts over.
 */
package com.IXSARIX.swh.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.util.Mth;

/**
 * 自定义粒子：在坐标处渲染一个立方体，颜色与大小随温差变化，大小与透明度随寿命衰减。
 */
public class HeatParticleGraph extends Particle {
    // 自定义渲染类型
    static final ParticleRenderType HEAT_CUBE = new ParticleRenderType() {
        // Blending is on and depth writes are off while this type's quads are drawn, so
        // overlapping translucent cubes do not hide each other. The m_6294_ method below must
        // undo exactly these changes.
        @Override public void m_6505_(BufferBuilder buf, TextureManager tex) {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.depthMask(false);
            RenderSystem.setShader(GameRenderer::m_172811_);
            buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        }
        // Restores depth writes and turns blending off after drawing, matching the state set in
        // m_6505_.
        @Override public void m_6294_(Tesselator tess) {
            tess.m_85914_();
            RenderSystem.depthMask(true);
            RenderSystem.disableBlend();
        }
        @Override public String toString() { return "HEAT_CUBE"; }
    };

    /**
     * Each draw compares this value with roomTemp, and only the positive difference produces a
     * cube.
     */
    double originalTemp;
    int roomTemp;
    /**
     * maxSize caps scale and minSize sets a floor under it. If minSize is larger than maxSize,
     * minSize wins because Math.max is applied last.
     */
    double maxSize;
    double minSize;

    public HeatParticleGraph(ClientLevel level, double x, double y, double z, double temp, int roomTemp, double maxSize, double minSize) {
        super(level, x, y, z);
        this.originalTemp = temp;
        this.roomTemp = roomTemp;
        this.maxSize = maxSize;
        this.minSize = minSize;
        this.f_107225_ = 20; // 生命周期（tick）
        this.f_107224_ = 0;  // 年龄
        this.f_107226_ = 0F; // 角度
        this.f_107219_ = false; // 不参与碰撞
        this.f_107217_ = 0; this.f_107216_ = 0; this.f_107215_ = 0;
    }

    /**
     * Setting the age back to zero makes aTime close to 1 again on the next draw, so a refreshed
     * particle returns to full size and alpha.
     */
    public void refresh(double temp) {
        this.originalTemp = temp;
        this.f_107224_ = 0; // 重置生命
    }

    @Override
    public void m_5744_(VertexConsumer vc, Camera camera, float pt) {
        // This cast depends on HEAT_CUBE, whose setup in m_6505_ starts the buffer in QUADS mode
        // with the format written below.
        BufferBuilder buf = (BufferBuilder) vc;
        // For example, with age 10, pt 0.5 and lifetime 20, aTime is 1 - 10.5/20 = 0.475. Both the
        // half-size and the alpha are multiplied by this value.
        float aTime = 1.0F - (f_107224_ + pt) / (float) f_107225_;
        double diff = originalTemp - roomTemp;
        // A temperature at or below room temperature returns before any vertex is written, so the
        // particle adds nothing to the buffer.
        if (diff <= 0) return;

        // With maxSize 4 and diff 250, this gives 4*250/500 = 2. Any diff of 500 or more gives
        // maxSize.
        double scale = Math.max(minSize, Math.min((maxSize * diff) / 500.0, maxSize));
        // The cube is written as camera-relative coordinates with no pose matrix, so the camera
        // position is subtracted here.
        double px = (this.f_107212_ - camera.m_90583_().f_82479_);
        double py = (this.f_107213_ - camera.m_90583_().f_82480_);
        double pz = (this.f_107214_ - camera.m_90583_().f_82481_);

        // Continuing the examples, scale 2 and aTime 0.475 give a half-edge of 2*0.01*0.475 =
        // 0.0095.
        double half = scale * 0.01 * aTime;
        double x0 = px - half, x1 = px + half;
        double y0 = py - half, y1 = py + half;
        double z0 = pz - half, z1 = pz + half;

        // nd scales diff by 1/500. For example, nd 0.5 gives rr 0.75, gg 0.24 and bb 0. At nd 1
        // the values are 1, 0.84 and 0.6.
        float nd = (float) Mth.m_14008_(diff / 500.0, 0, 1);
        float rr = Math.min(nd * 1.5F, 1.0F);
        float gg = Math.max(0.0F, nd - 0.3F) * 1.2F;
        float bb = Math.max(0.0F, nd - 0.7F) * 2.0F;
        // Alpha depends on diff/30 rather than diff/500, so it reaches its full value at only 30
        // degrees above room temperature. For example, diff 15 gives 0.5 before aTime is applied.
        float al = Mth.m_14036_((float) diff / 30F, 0, 1) * aTime;

        // 六个面，每面 4 个顶点：vertex(..).color(..).endVertex()
        buf.m_5483_(x0, y0, z0).m_85950_(rr, gg, bb, al).m_5752_();
        buf.m_5483_(x0, y1, z0).m_85950_(rr, gg, bb, al).m_5752_();
        buf.m_5483_(x0, y1, z1).m_85950_(rr, gg, bb, al).m_5752_();
        buf.m_5483_(x0, y0, z1).m_85950_(rr, gg, bb, al).m_5752_();

        // Face on the x1 side.
        buf.m_5483_(x1, y0, z1).m_85950_(rr, gg, bb, al).m_5752_();
        buf.m_5483_(x1, y1, z1).m_85950_(rr, gg, bb, al).m_5752_();
        buf.m_5483_(x1, y1, z0).m_85950_(rr, gg, bb, al).m_5752_();
        buf.m_5483_(x1, y0, z0).m_85950_(rr, gg, bb, al).m_5752_();

        // Face on the y0 side.
        buf.m_5483_(x0, y0, z0).m_85950_(rr, gg, bb, al).m_5752_();
        buf.m_5483_(x0, y0, z1).m_85950_(rr, gg, bb, al).m_5752_();
        buf.m_5483_(x1, y0, z1).m_85950_(rr, gg, bb, al).m_5752_();
        buf.m_5483_(x1, y0, z0).m_85950_(rr, gg, bb, al).m_5752_();

        // Face on the y1 side.
        buf.m_5483_(x0, y1, z1).m_85950_(rr, gg, bb, al).m_5752_();
        buf.m_5483_(x0, y1, z0).m_85950_(rr, gg, bb, al).m_5752_();
        buf.m_5483_(x1, y1, z0).m_85950_(rr, gg, bb, al).m_5752_();
        buf.m_5483_(x1, y1, z1).m_85950_(rr, gg, bb, al).m_5752_();

        // Face on the z0 side.
        buf.m_5483_(x0, y0, z0).m_85950_(rr, gg, bb, al).m_5752_();
        buf.m_5483_(x0, y1, z0).m_85950_(rr, gg, bb, al).m_5752_();
        buf.m_5483_(x1, y1, z0).m_85950_(rr, gg, bb, al).m_5752_();
        buf.m_5483_(x1, y0, z0).m_85950_(rr, gg, bb, al).m_5752_();

        // Face on the z1 side.
        buf.m_5483_(x1, y0, z1).m_85950_(rr, gg, bb, al).m_5752_();
        buf.m_5483_(x1, y1, z1).m_85950_(rr, gg, bb, al).m_5752_();
        buf.m_5483_(x0, y1, z1).m_85950_(rr, gg, bb, al).m_5752_();
        buf.m_5483_(x0, y0, z1).m_85950_(rr, gg, bb, al).m_5752_();
    }

    /**
     * Returning HEAT_CUBE is what makes m_6505_ start the QUADS buffer that the cast in m_5744_
     * relies on.
     */
    @Override
    public ParticleRenderType m_7556_() { return HEAT_CUBE; }
}
