/*
 * Binds metadata 0 of the duct tape item to the groxsvillagers:duct_tape inventory model when the
 * model registry event fires. The annotation subscribes the class on the client side only, so a
 * dedicated server never loads ModelLoader.
 */
package com.belvinia.groxsvillagers.client;

import com.belvinia.groxsvillagers.GroxsVillagers;

import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;

/**
 * Client-only model wiring — only runs on the physical client, where
 * {@link ModelLoader#setCustomModelResourceLocation} is actually available.
 */
@Mod.EventBusSubscriber(modid = "groxsvillagers", value = Side.CLIENT)
public final class ClientModels {

	@SubscribeEvent
	public static void registerModels(ModelRegistryEvent event) {
		// Only metadata 0 is mapped, so any other damage value of this item gets no model from
		// this handler.
		ModelLoader.setCustomModelResourceLocation(
				GroxsVillagers.DUCT_TAPE,
				0,
				new ModelResourceLocation("groxsvillagers:duct_tape", "inventory"));
	}
}
