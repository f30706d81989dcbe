/*
 * Mod entry point. The constructor subscribes this instance to the Forge event bus and adds a
 * capability listener on the mod bus. It then registers the config specs and the network channel.
 */
package com.IXSARIX.swh;

import com.IXSARIX.swh.api.ISChunkHeatHandler;
import com.IXSARIX.swh.api.ISWorldHeatHandler;
import com.IXSARIX.swh.cmd.SWHCommand;
import com.IXSARIX.swh.network.SWHNetworks;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(SWHMod.MOD_ID)
public final class SWHMod {

    public static final String MOD_ID = "swh";

    public SWHMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Needed for onRegisterCommands, because command registration is a Forge bus event, not a
        // mod bus one.
        MinecraftForge.EVENT_BUS.register(this);
        modBus.addListener(this::registerCapabilities);

        SWHConfig.register(ModLoadingContext.get());
        SWHNetworks.register();
    }

    /**
     * Registering both interfaces lets the capability handles in SWHCapabilities resolve to usable
     * capabilities.
     */
    private void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.register(ISWorldHeatHandler.class);
        event.register(ISChunkHeatHandler.class);
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        SWHCommand.register(event.getDispatcher());
    }
}
