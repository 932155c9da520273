package com.belvinia.groxsvillagers.client;

import com.belvinia.groxsvillagers.DumbVillager;

import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.entity.RenderVillager;
import net.minecraft.entity.passive.EntityVillager;

/**
 * Renderer for {@link DumbVillager}: stacks the base head overlay texture with the two
 * optional detail textures (poop, tape).
 */
public class DumbVillagerRenderer extends RenderVillager {

	public DumbVillagerRenderer(RenderManager manager) {
		super(manager);

		// Layers draw in the order added: the head texture first, then poop and tape on top.
		this.func_177094_a(new VillagerHeadOverlay(
				this,
				"textures/entity/dumb_villager.png",
				villager -> villager instanceof DumbVillager));

		// Both detail layers can draw on the same villager when it is pooped and taped.
		this.func_177094_a(new DumbVillagerOverlay(this, "textures/entity/dumb_villager_poop.png", true));
		this.func_177094_a(new DumbVillagerOverlay(this, "textures/entity/dumb_villager_tape.png", false));
	}
}
