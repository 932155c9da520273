/*
 * Client side of the proxy. preInit registers renderer factories for DumbVillager and
 * EntityVillager, and init puts the sound-volume listener and the config-change listener on the
 * Forge event bus.
 */
package com.belvinia.groxsvillagers.client;

import com.belvinia.groxsvillagers.CommonProxy;
import com.belvinia.groxsvillagers.DumbVillager;

import net.minecraft.entity.passive.EntityVillager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.client.registry.RenderingRegistry;

public final class ClientProxy extends CommonProxy {

	@Override
	public void preInit() {
		RenderingRegistry.registerEntityRenderingHandler(DumbVillager.class, DumbVillagerRenderer::new);
		// This replaces the renderer for plain villagers with CustomVillagerRenderer.
		RenderingRegistry.registerEntityRenderingHandler(EntityVillager.class, CustomVillagerRenderer::new);
	}

	@Override
	public void init() {
		MinecraftForge.EVENT_BUS.register(new ClientSoundEvents());
		MinecraftForge.EVENT_BUS.register(new GroxsVillagersGuiEvents());
	}
}
