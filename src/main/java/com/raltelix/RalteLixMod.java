package com.raltelix;

import com.mojang.logging.LogUtils;
import com.raltelix.config.LootConfig;
import com.raltelix.events.AttributeEvents;
import com.raltelix.events.LootEvents;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * Main class for the Party Loot mod for Minecraft Forge
 * Distributes loot among players in the vicinity of a configured entity
 */
@Mod(RalteLixMod.MOD_ID)
public class RalteLixMod {
    public static final String MOD_ID = "raltelix";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Listeners are split across two buses: lifecycle setup goes on the mod bus, and server events
     * go on the Forge bus.
     */
    public RalteLixMod() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        
        // Register common setup listener
        modEventBus.addListener(this::commonSetup);
        
        // Register events to forge event bus
        MinecraftForge.EVENT_BUS.register(this);
        // Registering a Class, not an instance, means only its static @SubscribeEvent methods are
        // called.
        MinecraftForge.EVENT_BUS.register(LootEvents.class);
        MinecraftForge.EVENT_BUS.register(AttributeEvents.class);
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        LOGGER.info("Party Loot mod initializing...");
        
        // Load configuration
        LootConfig.register();
        
        LOGGER.info("Party Loot mod initialized successfully!");
    }

    /**
     * Reached through register(this) above. It reloads the JSON, so edits made after setup take
     * effect on each server start.
     */
    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("Party Loot mod server starting...");
        
        // Populate cache on server startup
        LootConfig.refreshCache();
    }
}
