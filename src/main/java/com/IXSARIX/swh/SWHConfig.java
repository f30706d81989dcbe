/*
 * Declares the mod's settings as two Forge config specs, one for the server and one for the
 * client, both built once in the static initializer. Each public static field is a live handle,
 * and code reads its current value with get() wherever it is needed. The server builder collects
 * every simulation, sync and range setting before it is built. A second builder then does the same
 * for the render settings, and register hands both specs to Forge under the SERVER and CLIENT
 * types.
 */
package com.IXSARIX.swh;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

public final class SWHConfig {

    /**
     * Built from builder b after the last server entry, so ENABLED through DECAY_REFERENCE_ENERGY
     * all belong to this spec.
     */
    public static final ForgeConfigSpec SERVER_CONFIG;
    public static final ForgeConfigSpec.BooleanValue ENABLED;
    public static final ForgeConfigSpec.BooleanValue ENABLE_SOURCE_CACHE;
    public static final ForgeConfigSpec.BooleanValue LAZY_SYNC;
    public static final ForgeConfigSpec.BooleanValue VERBOSE_LOGGING;
    public static final ForgeConfigSpec.BooleanValue CLEAR_ON_SAVE;
    public static final ForgeConfigSpec.BooleanValue LOAD_ON_LOAD;
    public static final ForgeConfigSpec.DoubleValue TIME_SCALE;
    public static final ForgeConfigSpec.IntValue ROOM_TEMPERATURE;
    public static final ForgeConfigSpec.IntValue PARTICLE_SYNC_LIMIT;
    public static final ForgeConfigSpec.IntValue MAX_PARTICLE_PAYLOAD;
    public static final ForgeConfigSpec.DoubleValue PARTICLE_DEATH_THRESHOLD;

    public static final ForgeConfigSpec.IntValue HORIZONTAL_CHUNKS;
    public static final ForgeConfigSpec.IntValue VERTICAL_RANGE;
    public static final ForgeConfigSpec.IntValue PROPAGATION_CHUNKS;
    public static final ForgeConfigSpec.IntValue PROPAGATION_VERTICAL;

    public static final ForgeConfigSpec.DoubleValue PARTICLE_SPAWN_SPREAD;
    public static final ForgeConfigSpec.DoubleValue DECAY_REFERENCE_ENERGY;

    /**
     * Built from the separate builder cb, so ENABLE_PARTICLE_RENDER through PARTICLE_ALPHA_MAX
     * belong only to this spec.
     */
    public static final ForgeConfigSpec CLIENT_CONFIG;
    public static final ForgeConfigSpec.BooleanValue ENABLE_PARTICLE_RENDER;
    public static final ForgeConfigSpec.DoubleValue PARTICLE_MAX_SIZE;
    public static final ForgeConfigSpec.DoubleValue PARTICLE_MIN_SIZE;
    public static final ForgeConfigSpec.IntValue PARTICLE_MAX_RENDER;
    public static final ForgeConfigSpec.DoubleValue PARTICLE_RENDER_THRESHOLD;
    public static final ForgeConfigSpec.BooleanValue ENABLE_TRAIL_RENDER;
    public static final ForgeConfigSpec.IntValue TRAIL_MAX_RENDER;
    public static final ForgeConfigSpec.DoubleValue ENERGY_REFERENCE;
    public static final ForgeConfigSpec.DoubleValue PARTICLE_ALPHA_MIN;
    public static final ForgeConfigSpec.DoubleValue PARTICLE_ALPHA_MAX;

    static {
        // Each define or defineInRange call adds one entry under the given key, and the text from
        // the preceding comment call is written above that entry in the config file.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        ENABLED = b
                .comment("Enable Salicin World Heat Radiation System")
                .define("enableWorldHeat", true);
        ENABLE_SOURCE_CACHE = b
                .comment("Enable incremental heat source caching (disable for periodic full scan)")
                .define("enableSourceCache", true);
        LAZY_SYNC = b
                .comment("Lazy heat sync: skip periodic full particle sync, use lightweight per-block temperature queries instead")
                .define("lazyHeatSync", true);
        VERBOSE_LOGGING = b
                .comment("Enable detailed performance and particle statistics logging (may cause brief lag spikes when printing)")
                .define("verboseLogging", true);
        CLEAR_ON_SAVE = b
                .comment("Clear all heat particles when the world saves")
                .define("clearParticlesOnSave", false);
        LOAD_ON_LOAD = b
                .comment("Restore heat particle data from save on world load")
                .define("loadParticlesOnLoad", true);
        // A value outside 0.001 to 1.0 fails the range check, and Forge replaces it with the
        // default 0.2, so readers never see zero here.
        TIME_SCALE = b
                .comment("[!PERFORMANCE] Heat simulation time scale (lower = slower)")
                .defineInRange("heatTimeScale", 0.2, 0.001, 1.0);
        ROOM_TEMPERATURE = b
                .comment("Room Temperature Base Value (°C)")
                .defineInRange("roomTemperature", 20, -100, 1000);
        PARTICLE_SYNC_LIMIT = b
                .comment("[!PERFORMANCE] Max number of heat particles held in simulation. Values >200k may cause severe server tick lag")
                .defineInRange("heatParticleSyncLimit", 100000, 1, 2000000);
        // The bounds are exact binary sizes: 1048576 is 1 MiB, the default 10485760 is 10 MiB and
        // the maximum 104857600 is 100 MiB. By the key's own comment, 10 MiB for about 1.16
        // million particles works out to roughly 9 bytes per particle.
        MAX_PARTICLE_PAYLOAD = b
                .comment("[!PERFORMANCE] Max raw payload bytes per sync packet (before compression). Large values cause network spikes. 10MB = ~1.16M particles")
                .defineInRange("maxParticlePayload", 10485760, 1048576, 104857600);
        PARTICLE_DEATH_THRESHOLD = b
                .comment("Min energy for a heat particle to survive")
                .defineInRange("heatParticleDeathThreshold", 0.02, 0.0, 100.0);

        // Scan range and propagation range are separate keys, so propagation can reach 32 chunks
        // while the scan stops at 16. Vertically the scan allows 4 to 128 blocks and propagation 4
        // to 256.
        HORIZONTAL_CHUNKS = b
                .comment("[!PERFORMANCE] Horizontal range of the heat simulation in chunks. Larger = more chunks scanned, more particles")
                .defineInRange("heatHorizontalChunks", 4, 1, 16);
        VERTICAL_RANGE = b
                .comment("[!PERFORMANCE] Vertical range of the heat simulation in blocks. Larger = more blocks scanned per chunk")
                .defineInRange("heatVerticalRange", 64, 4, 128);
        PROPAGATION_CHUNKS = b
                .comment("[!PERFORMANCE] Horizontal propagation range. Larger = particles travel further = more active chunks")
                .defineInRange("heatPropagationChunks", 4, 1, 32);
        PROPAGATION_VERTICAL = b
                .comment("[!PERFORMANCE] Vertical propagation range. Larger = more vertical chunks active")
                .defineInRange("heatPropagationVertical", 64, 4, 256);

        PARTICLE_SPAWN_SPREAD = b
                .comment("Random spread for particle spawn/split position within a block")
                .defineInRange("heatParticleSpawnSpread", 0.3, 0.0, 1.0);
        // The lower bound 0.1 keeps this reference above zero, and the default 2.3 sits inside the
        // 0.1 to 50.0 range.
        DECAY_REFERENCE_ENERGY = b
                .comment("Neutral energy reference: at this energy decay = base conductivity")
                .defineInRange("heatDecayReferenceEnergy", 2.3, 0.1, 50.0);

        // build() fixes the spec's contents, so a server entry must be defined above this line to
        // be part of SERVER_CONFIG.
        SERVER_CONFIG = b.build();

        // A fresh builder keeps the render settings out of the server spec.
        ForgeConfigSpec.Builder cb = new ForgeConfigSpec.Builder();

        ENABLE_PARTICLE_RENDER = cb
                .comment("[!PERFORMANCE] Enable Heat Particle Render. With many particles (>50k), causes severe client FPS drop")
                .define("enableHeatParticleRender", false);
        // The lower bound equals the default 3.0, so the maximum size can be raised but never set
        // below 3.
        PARTICLE_MAX_SIZE = cb
                .comment("Heat Particle Render Max Size (px)")
                .defineInRange("heatParticleMaxSize", 3.0, 3.0, 50.0);
        PARTICLE_MIN_SIZE = cb
                .comment("Heat Particle Render Min Size (px)")
                .defineInRange("heatParticleMinSize", 2.0, 0.0, 10.0);
        PARTICLE_MAX_RENDER = cb
                .comment("[!PERFORMANCE] Max heat particles to render per frame. High values kill client FPS")
                .defineInRange("heatParticleMaxRender", 100000, 1, 2000000);
        PARTICLE_RENDER_THRESHOLD = cb
                .comment("Min energy to render a heat particle")
                .defineInRange("heatParticleRenderThreshold", 0.1, 0.0, 800.0);
        ENABLE_TRAIL_RENDER = cb
                .comment("[!PERFORMANCE] Enable Heat Trail Render. Doubles vertex count — major FPS impact when combined with high particle counts")
                .define("enableHeatTrailRender", false);
        // The default 0 pairs with trail rendering being off by default, and the allowed maximum
        // is 10000.
        TRAIL_MAX_RENDER = cb
                .comment("[!PERFORMANCE] Max number of heat trail entries to render")
                .defineInRange("heatTrailMaxRender", 0, 0, 10000);
        // The range is 1.0 to 1000.0, so this reference can never be zero.
        ENERGY_REFERENCE = cb
                .comment("Reference energy for color/size/alpha mapping")
                .defineInRange("heatEnergyReference", 20.0, 1.0, 1000.0);
        // Both alpha bounds accept any value from 0.0 to 1.0 and are checked separately; their
        // defaults give a band from 0.5 to 1.0.
        PARTICLE_ALPHA_MIN = cb
                .comment("Minimum alpha for heat particle rendering")
                .defineInRange("heatParticleAlphaMin", 0.5, 0.0, 1.0);
        PARTICLE_ALPHA_MAX = cb
                .comment("Maximum alpha for heat particle rendering")
                .defineInRange("heatParticleAlphaMax", 1.0, 0.0, 1.0);

        CLIENT_CONFIG = cb.build();
    }

    /**
     * The private constructor exists because the class only holds static config handles.
     */
    private SWHConfig() {}

    /**
     * Needs a ModLoadingContext during mod construction; SWHMod calls it from its constructor.
     */
    public static void register(ModLoadingContext ctx) {
        ctx.registerConfig(ModConfig.Type.SERVER, SERVER_CONFIG);
        ctx.registerConfig(ModConfig.Type.CLIENT, CLIENT_CONFIG);
    }
}
