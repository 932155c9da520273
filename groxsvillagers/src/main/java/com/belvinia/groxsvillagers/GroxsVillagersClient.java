/*
 * Client-only mod entry that registers a custom config screen with NeoForge and plays a scream
 * sound attached to a fat villager; the sound's volume comes from the client config, keyed by the
 * sound's id.
 */
package com.belvinia.groxsvillagers;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.EntityBoundSoundInstance;
import net.minecraft.sounds.SoundSource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/**
 * Client-only entry point. It registers the configuration screen with a custom screen factory.
 */
@Mod(value = "groxsvillagers", dist = Dist.CLIENT)
public class GroxsVillagersClient {
    public GroxsVillagersClient(ModContainer modContainer) {
        // The outer lambda builds the top-level ConfigurationScreen, and the inner one builds the
        // screen for each config it opens, using GroxsVillagersConfigScreen instead of the
        // default.
        modContainer.registerExtensionPoint(
                IConfigScreenFactory.class,
                (container, parent) -> new ConfigurationScreen(
                        container,
                        parent,
                        (screen, type, config, title) -> new GroxsVillagersConfigScreen(
                                screen, type, config, title
                        )
                )
        );
    }

    public static void playFatVillagerPushSound(FatVillager fatVillager) {
        // Volume is looked up by the sound event's resource location.
        float volume = GroxsVillagersClientConfig.getVolumeMultiplier(GroxsVillagers.VILLAGER_SCREAM.get().location());
        // Random pitch between 0.8 and 1.2. Volume is scaled per sound through the client config.
        float pitch = 0.8F + fatVillager.getRandom().nextFloat() * 0.4F;
        // The entity-bound instance follows the villager while playing and is heard only on this
        // client.
        Minecraft.getInstance().getSoundManager().play(new EntityBoundSoundInstance(
                GroxsVillagers.VILLAGER_SCREAM.get(),
                SoundSource.NEUTRAL,
                volume,
                pitch,
                fatVillager,
                fatVillager.getRandom().nextLong()
        ));
    }
}
