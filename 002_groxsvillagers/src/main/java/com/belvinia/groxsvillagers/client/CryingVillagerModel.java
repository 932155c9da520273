/*
 * Villager model that clears field_82898_f's visibility flag for the length of one render call
 * when GroxsVillagers.isCrying reports the entity as crying.
 */
package com.belvinia.groxsvillagers.client;

import com.belvinia.groxsvillagers.GroxsVillagers;

import net.minecraft.client.model.ModelVillager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.passive.EntityVillager;

/**
 * Villager model that hides the nose while rendering a crying villager, restoring its
 * previous visibility afterwards.
 */
public final class CryingVillagerModel extends ModelVillager {

	public CryingVillagerModel() {
		super(0F);
	}

	@Override
	public void func_78088_a(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
			float netHeadYaw, float headPitch, float scale) {

		boolean hideNose = entity instanceof EntityVillager && GroxsVillagers.isCrying((EntityVillager) entity);
		// The prior flag is saved before any change and restored afterwards, rather than forced
		// back on. The renderer reuses this one model for later villagers, so a leaked false would
		// carry over to villagers that are not crying.
		boolean previous = this.field_82898_f.field_78806_j;

		if (hideNose) {
			this.field_82898_f.field_78806_j = false;
		}

		super.func_78088_a(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale);

		this.field_82898_f.field_78806_j = previous;
	}
}
