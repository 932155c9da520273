package com.belvinia.groxsvillagers.client;

import com.belvinia.groxsvillagers.GroxsVillagers;

import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.entity.RenderVillager;
import net.minecraft.entity.passive.EntityVillager;

/** Renderer for regular/crying villagers — a crying villager gets its own model and face overlay. */
public class CustomVillagerRenderer extends RenderVillager {

	public CustomVillagerRenderer(RenderManager manager) {
		super(manager);
		// Replaces the base model so the nose can be hidden on crying villagers.
		this.field_77045_g = new CryingVillagerModel();
		// The face layer draws only when isCrying holds for the entity.
		this.func_177094_a(new HighResVillagerFaceOverlay(
				this,
				"textures/entity/crying_villager.png",
				entity -> GroxsVillagers.isCrying(entity)));
	}
}
