/*
 * Registers this mod's settings screen as a factory, during client setup, so Forge can open
 * GroxsVillagersConfigScreen with the current screen as its parent.
 */
package com.belvinia.groxsvillagers;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * FMLClientSetupEvent is posted on the mod bus, so this subscriber names bus MOD.
 */
@Mod.EventBusSubscriber(modid = "groxsvillagers", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class GroxsVillagersClientSetup {

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        MinecraftForge.registerConfigScreen(GroxsVillagersConfigScreen::new);
    }
}
