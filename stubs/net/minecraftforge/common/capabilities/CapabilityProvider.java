// Stand-in for Forge's CapabilityProvider (swh's stand-in host): what a level or chunk has attached. The
// first provider that has the capability answers; the saved data is keyed by the names the providers
// were attached under.
package net.minecraftforge.common.capabilities;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public abstract class CapabilityProvider implements ICapabilityProvider {
    private final Map<ResourceLocation, ICapabilityProvider> providers = new LinkedHashMap<>();

    /** Posts AttachCapabilitiesEvent for this object and keeps what was attached. */
    public <T> void gatherCapabilities(Class<T> type, T object) {
        AttachCapabilitiesEvent<T> event = new AttachCapabilitiesEvent<>(type, object);
        MinecraftForge.EVENT_BUS.post(event);
        providers.putAll(event.getCapabilities());
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        for (ICapabilityProvider provider : providers.values()) {
            LazyOptional<T> found = provider.getCapability(cap, side);
            if (found.isPresent()) return found;
        }
        return LazyOptional.empty();
    }

    public CompoundTag serializeCaps() {
        CompoundTag tag = new CompoundTag();
        providers.forEach((key, provider) -> {
            if (provider instanceof INBTSerializable<?> saved) tag.m_128365_(key.toString(), saved.serializeNBT());
        });
        return tag;
    }

    @SuppressWarnings("unchecked")
    public void deserializeCaps(CompoundTag tag) {
        providers.forEach((key, provider) -> {
            Tag saved = tag.get(key.toString());
            if (saved != null && provider instanceof INBTSerializable<?> loaded) ((INBTSerializable<Tag>) loaded).deserializeNBT(saved);
        });
    }
}
