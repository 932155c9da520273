/*
 * Intercepts every sound about to play. When its location's namespace is groxsvillagers, the sound
 * is replaced by a VolumeSound whose multiplier GroxsVillagersConfig picks from the location's
 * path.
 */
package com.belvinia.groxsvillagers.client;

import com.belvinia.groxsvillagers.GroxsVillagersConfig;

import net.minecraft.client.audio.ISound;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/** Swaps in a {@link VolumeSound} for every sound this mod plays. */
public class ClientSoundEvents {

	@SubscribeEvent
	public void volume(PlaySoundEvent event) {

		ISound sound = event.getSound();
		// With no sound there is nothing to wrap, so the event's result is left untouched.
		if (sound == null) {
			return;
		}

		// Sounds from any other namespace pass through unchanged.
		if ("groxsvillagers".equals(sound.func_147650_b().func_110624_b())) {
			event.setResultSound(new VolumeSound(
					sound,
					GroxsVillagersConfig.getVolumeMultiplier(sound.func_147650_b().func_110623_a())));
		}
	}
}
