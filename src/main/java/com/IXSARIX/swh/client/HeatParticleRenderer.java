/*
 * Holds the latest batch of heat entries sent by the server, plus a capped list of trail points
 * taken from earlier batches, and draws both each frame as coloured cubes in a single quad batch.
 * update swaps the volatile particle list and edits trails under a lock on that list.
 * renderParticles copies and sorts both lists, under that same lock for trails, then writes trails
 * first and current particles second into one buffer. palette turns energy into a colour, and cube
 * and v write 24 vertices per cube through the pose matrix. Both update and renderParticles
 * increment the updateCount field to throttle their logging.
 */
package com.IXSARIX.swh.client;

import com.IXSARIX.swh.SWHConfig;
import com.IXSARIX.swh.log.SWHLog;
import com.IXSARIX.swh.network.HeatRenderSyncPacket;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * 客户端热量粒子渲染器 —— 从 {@link HeatRenderSyncPacket} 接收数据，
 * 通过 {@code BufferBuilder}/{@code Tesselator} 绘制带颜色的 3D 立方体。
 *
 * <p>核心特性：
 * <ul>
 *   <li>每粒子独立颜色编码：{@code palette(energy)} 4 段线性渐变</li>
 *   <li>尺寸随能量大小变化：{@code size = max(minSize × 0.005, min(maxSize × energy / ENERGY_REFERENCE, maxSize) × 0.02)}</li>
 *   <li>透明度与能量比例正相关：{@code alpha = clamp(energy / ENERGY_REFERENCE, PARTICLE_ALPHA_MIN, PARTICLE_ALPHA_MAX)}</li>
 *   <li>上一批粒子作为轨迹保留，并随时间淡出</li>
 *   <li>GL 状态管理：禁用深度测试 + BLEND 混合绘制 → 结束后恢复</li>
 * </ul>
 *
 * @see HeatRenderSyncPacket 服务端数据来源
 */
public final class HeatParticleRenderer {
    private HeatParticleRenderer() {}

    /** 最近一次接收的粒子快照，以 volatile 引用整体替换 */
    private static volatile List<HeatRenderSyncPacket.Entry> particles = Collections.emptyList();

    /**
     * Both update and renderParticles increment this field, so each logging interval counts calls
     * to both methods together.
     */
    private static int updateCount = 0;

    /** 轨迹条目：上一批粒子的位置、能量与记录时间 */
    private record Trail(double x, double y, double z, double energy, long born) {}
    /**
     * Trails older than this are removed on the next non-empty update. In rendering, their alpha
     * reaches zero at this age.
     */
    private static final long TRAIL_LIFE_MS = 2000L;
    private static final List<Trail> trails = new ArrayList<>();

    /**
     * 接收来自服务端的粒子数据快照，并把上一批粒子记录为轨迹。
     * <p>收到空列表时清空全部轨迹；超过寿命的轨迹被移除。
     *
     * @param list 服务端发送的粒子列表
     */
    public static void update(List<HeatRenderSyncPacket.Entry> list) {
        // Every trail added in this call shares one timestamp, so the trails from one batch fade
        // together.
        long now = System.currentTimeMillis();
        synchronized (trails) {
            // The loop reads the previous batch, so it must run before particles is replaced
            // below.
            if (!list.isEmpty()) {
                for (var e : particles) {
                    // The cap is checked before each add, so this loop never pushes the list past
                    // TRAIL_MAX_RENDER. Once the list is full, no new trails are recorded until
                    // old ones expire.
                    if (trails.size() >= SWHConfig.TRAIL_MAX_RENDER.get()) break;
                    // Entries with energy below 0.004 never become trails.
                    if (e.energy() >= 0.004) trails.add(new Trail(e.x(), e.y(), e.z(), e.energy(), now));
                }
                // Expiry runs after the new trails are added and uses the same now, so trails
                // added in this call always survive it.
                trails.removeIf(t -> (now - t.born()) > TRAIL_LIFE_MS);
            } else {
                // An empty batch drops every trail as well as the particles.
                trails.clear();
            }
        }
        particles = list;
        // The log line is written on the first call and then whenever the shared counter reaches a
        // multiple of 200.
        if (updateCount++ % 200 == 0) SWHLog.LOG.info("[HeatRender] recv {} particles, {} trails", list.size(), trails.size());
    }

    public static void renderParticles(PoseStack poseStack) {
        if (!SWHConfig.ENABLE_PARTICLE_RENDER.get()) return;
        // 按能量降序排序，能量相同时按速度降序
        List<HeatRenderSyncPacket.Entry> snapshot = particles.stream()
                .sorted((a, b) -> {
                    // b is compared before a, which sorts in descending order. When
                    // PARTICLE_MAX_RENDER stops the loop below, the highest-energy entries are the
                    // ones drawn.
                    int c = Double.compare(b.energy(), a.energy());
                    return c != 0 ? c : Double.compare(b.speed(), a.speed());
                })
                .toList();
        Minecraft mc = Minecraft.m_91087_();
        // Returning here happens before any GL state is changed, so nothing needs to be restored.
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        Camera cam = mc.f_91063_.m_109153_();
        Vec3 camPos = cam.m_90583_();
        // Subtracting the camera position in double before casting to float keeps vertex
        // coordinates small and precise near the viewer.
        double camX = camPos.f_82479_, camY = camPos.f_82480_, camZ = camPos.f_82481_;

        // 配置参数读取（在渲染线程上）
        double maxSize = SWHConfig.PARTICLE_MAX_SIZE.get();
        double minSize = SWHConfig.PARTICLE_MIN_SIZE.get();

        long now = System.currentTimeMillis();
        List<Trail> trailSnapshot;
        // 在锁内复制轨迹快照并按能量降序排序
        synchronized (trails) {
            trailSnapshot = trails.stream()
                    .sorted((a, b) -> Double.compare(b.energy(), a.energy()))
                    .toList();
        }
        // If there is nothing to draw, the blend, depth and buffer setup is skipped entirely.
        if (snapshot.isEmpty() && trailSnapshot.isEmpty()) return;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // With the depth test off, cubes show through blocks. It is turned back on after the
        // draw.
        RenderSystem.disableDepthTest();
        RenderSystem.setShader(GameRenderer::m_172811_);
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        // v applies this matrix to every vertex, so cube positions are given relative to the
        // camera and are transformed by the pose stack.
        Matrix4f mat = poseStack.m_85850_().m_252922_();
        // Trails and particles share this one buffer, which is drawn once below.
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        // 先绘制轨迹
        if (SWHConfig.ENABLE_TRAIL_RENDER.get()) {
            int trailLimit = SWHConfig.TRAIL_MAX_RENDER.get();
            int trailCount = 0;
            for (Trail e : trailSnapshot) {
                // The counter is incremented before the alpha check, so trails skipped as faded
                // still count toward trailLimit.
                if (trailCount++ >= trailLimit) break;
                // For example, a trail 1000 ms old has ageFrac 0.5 and half its alpha. Past 2000
                // ms alpha goes negative and the a <= 0.01f check skips it, because expired trails
                // are removed only in update.
                float ageFrac = (now - e.born()) / (float) TRAIL_LIFE_MS;
                double energy = e.energy();
                // For example, with energy at half of ENERGY_REFERENCE and maxSize 4, sizeRef is
                // 2. s is then max(minSize*0.005, 0.04), and s is the half-edge of the cube.
                double sizeRef = Math.min(maxSize * energy / SWHConfig.ENERGY_REFERENCE.get(), maxSize);
                float s = (float) Math.max(minSize * 0.005, sizeRef * 0.02);
                float[] rgb = palette(energy);
                // The energy ratio is kept between the configured alpha minimum and maximum, then
                // multiplied by the remaining life fraction.
                float a = Mth.m_14036_((float) (energy / SWHConfig.ENERGY_REFERENCE.get()), SWHConfig.PARTICLE_ALPHA_MIN.get().floatValue(), SWHConfig.PARTICLE_ALPHA_MAX.get().floatValue()) * (1f - ageFrac);
                if (a <= 0.01f) continue;
                cube(buf, mat, (float) (e.x() - camX), (float) (e.y() - camY), (float) (e.z() - camZ), s, rgb[0], rgb[1], rgb[2], a);
            }
        }

        // 再绘制粒子
        int particleLimit = SWHConfig.PARTICLE_MAX_RENDER.get();
        int particleCount = 0;
        for (var e : snapshot) {
            // Entries below the threshold also use up a slot, because the counter is incremented
            // before the threshold check.
            if (particleCount++ >= particleLimit) break;
            double energy = e.energy();
            if (energy < SWHConfig.PARTICLE_RENDER_THRESHOLD.get()) continue;
            double sizeRef = Math.min(maxSize * energy / SWHConfig.ENERGY_REFERENCE.get(), maxSize);
            float s = (float) Math.max(minSize * 0.005, sizeRef * 0.02);
            float[] rgb = palette(energy);
            float a = Mth.m_14036_((float) (energy / SWHConfig.ENERGY_REFERENCE.get()), SWHConfig.PARTICLE_ALPHA_MIN.get().floatValue(), SWHConfig.PARTICLE_ALPHA_MAX.get().floatValue());
            cube(buf, mat, (float) (e.x() - camX), (float) (e.y() - camY), (float) (e.z() - camZ), s, rgb[0], rgb[1], rgb[2], a);
        }

        // This single call draws the trails and particles written above. The depth test and
        // blending are restored only after it.
        tess.m_85914_();
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
        // 帧级粒子渲染数量统计
        if (updateCount++ % 100 == 0) {
            long t = System.currentTimeMillis();
            int n = snapshot.size() + trailSnapshot.size();
            // t - now measures the time from the timestamp taken before the trail copy through to
            // the end of drawing.
            if (n > 0) SWHLog.clientFrame(n, trailSnapshot.size(), t - now);
        }
    }

    /** 4 段颜色渐变：蓝(低) → 青 → 绿 → 黄 → 红(高) */
    private static float[] palette(double energy) {
        // For example, t 0.6 gives seg 2.4, i 2 and f 0.4, which is the colour (0.4, 1, 0). t 1
        // gives seg 4, i is clamped to 3, and f is 1, which is (1, 0, 0).
        float t = (float) Math.min(1.0, energy / SWHConfig.ENERGY_REFERENCE.get());
        float seg = t * 4f;
        int i = Math.min((int) seg, 3);
        float f = seg - i;
        return switch (i) {
            case 0 -> new float[]{0, f, 1};
            case 1 -> new float[]{0, 1, 1 - f};
            case 2 -> new float[]{f, 1, 0};
            default -> new float[]{1, 1 - f, 0};
        };
    }

    /**
     * cx, cy and cz are camera-relative, and s is the half-edge, so the cube spans 2*s on each
     * axis.
     */
    private static void cube(BufferBuilder buf, Matrix4f m,
                              float cx, float cy, float cz, float s,
                              float r, float g, float b, float a) {
        float x0 = cx - s, x1 = cx + s, y0 = cy - s, y1 = cy + s, z0 = cz - s, z1 = cz + s;
        // 6 个面，每面 4 顶点，共 24
        // -X
        v(buf, m, x0, y0, z0, r, g, b, a); v(buf, m, x0, y1, z0, r, g, b, a);
        v(buf, m, x0, y1, z1, r, g, b, a); v(buf, m, x0, y0, z1, r, g, b, a);
        // +X
        v(buf, m, x1, y0, z1, r, g, b, a); v(buf, m, x1, y1, z1, r, g, b, a);
        v(buf, m, x1, y1, z0, r, g, b, a); v(buf, m, x1, y0, z0, r, g, b, a);
        // -Y
        v(buf, m, x0, y0, z0, r, g, b, a); v(buf, m, x0, y0, z1, r, g, b, a);
        v(buf, m, x1, y0, z1, r, g, b, a); v(buf, m, x1, y0, z0, r, g, b, a);
        // +Y
        v(buf, m, x0, y1, z1, r, g, b, a); v(buf, m, x0, y1, z0, r, g, b, a);
        v(buf, m, x1, y1, z0, r, g, b, a); v(buf, m, x1, y1, z1, r, g, b, a);
        // -Z
        v(buf, m, x0, y0, z0, r, g, b, a); v(buf, m, x0, y1, z0, r, g, b, a);
        v(buf, m, x1, y1, z0, r, g, b, a); v(buf, m, x1, y0, z0, r, g, b, a);
        // +Z
        v(buf, m, x1, y0, z1, r, g, b, a); v(buf, m, x1, y1, z1, r, g, b, a);
        v(buf, m, x0, y1, z1, r, g, b, a); v(buf, m, x0, y0, z1, r, g, b, a);
    }

    /**
     * Writes one vertex at x, y, z through m, with colour r, g, b, a.
     */
    private static void v(BufferBuilder buf, Matrix4f m, float x, float y, float z, float r, float g, float b, float a) {
        buf.m_252986_(m, x, y, z).m_85950_(r, g, b, a).m_5752_();
    }
}
