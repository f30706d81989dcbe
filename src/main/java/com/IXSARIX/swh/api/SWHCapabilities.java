/*
 * Holds the world and chunk heat capability handles; each anonymous CapabilityToken subclass
 * carries its generic type so CapabilityManager.get can tell the two apart.
 */
package com.IXSARIX.swh.api;

import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;

public final class SWHCapabilities {

    public static final Capability<ISWorldHeatHandler> WORLD_HEAT =
            CapabilityManager.get(new CapabilityToken<>() {});

    public static final Capability<ISChunkHeatHandler> CHUNK_HEAT =
            CapabilityManager.get(new CapabilityToken<>() {});

    private SWHCapabilities() {}
}
