/*
 * Listens for client sound playback on the game event bus and scales each sound's volume by the
 * multiplier that the client config returns for its ID.
 */
package com.belvinia.groxsvillagers;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.PlayLevelSoundEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

// Scales the volume of this mod's configured sounds when they are played.
@Mod.EventBusSubscriber(modid = "groxsvillagers", value = Dist.CLIENT)
public class GroxsVillagersClientEvents {

    @SubscribeEvent
    public static void adjustModSoundVolume(PlayLevelSoundEvent event) {
        // Events without a sound are skipped, because they have no ID to look up.
        if (event.getSound() == null) {
            return;
        }
        Holder<SoundEvent> holder = event.getSound();
        ResourceLocation soundId = holder.m_203334_().m_11660_();
        float multiplier = GroxsVillagersClientConfig.getVolumeMultiplier(soundId);
        // At 1.0 the volume is left alone. Otherwise a volume of 0.8 with a multiplier of 1.5
        // becomes 1.2, and 0 mutes the sound.
        if (multiplier != 1.0F) {
            event.setNewVolume(event.getNewVolume() * multiplier);
        }
    }
}
