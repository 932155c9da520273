package com.belvinia.groxsvillagers.client;

import com.belvinia.groxsvillagers.GroxsVillagersConfig;

import net.minecraftforge.fml.client.event.ConfigChangedEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Registered only on the client, where the config screen raises ConfigChangedEvent.
 */
public class GroxsVillagersGuiEvents {

	@SubscribeEvent
	public void changed(ConfigChangedEvent.OnConfigChangedEvent eventArgs) {
		// Events from other mods' config screens are ignored.
		if ("groxsvillagers".equals(eventArgs.getModID())) {
			// Re-read villagerSoundsVolume / dumbVillagerSoundsVolume into the static fields
			// ClientSoundEvents reads.
			GroxsVillagersConfig.sync();
		}
	}

}
