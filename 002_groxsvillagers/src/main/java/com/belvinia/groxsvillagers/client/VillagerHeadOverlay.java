package com.belvinia.groxsvillagers.client;

import java.util.function.Predicate;

import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.entity.RenderVillager;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.util.ResourceLocation;

/**
 * Re-renders a villager's head with another texture directly on top of the vanilla model, using a
 * polygon offset so the overlay wins the depth test against the head beneath it.
 */
public final class VillagerHeadOverlay implements LayerRenderer<EntityVillager> {

	private final RenderVillager renderer;
	private final ResourceLocation texture;
	private final Predicate<EntityVillager> condition;

	public VillagerHeadOverlay(RenderVillager renderer, String subPath, Predicate<EntityVillager> condition) {
		this.renderer = renderer;
		this.texture = new ResourceLocation("groxsvillagers", subPath);
		this.condition = condition;
	}

	@Override
	public void func_177141_a(EntityVillager villager, float limbSwing, float limbSwingAmount, float partialTicks,
	                          float ageInTicks, float netHeadYaw, float headPitch, float scale) {

		// The condition lets the same layer class serve different villager kinds.
		if (villager.func_82150_aj() || !this.condition.test(villager)) {
			return;
		}

		// The head is redrawn with this texture in place of the base one.
		this.renderer.func_110776_a(this.texture);

		GlStateManager.func_179088_q();
		// The negative offset pulls the head toward the camera so it wins against the identical
		// head drawn beneath; it is reset to 0, 0 right after so later layers are unaffected.
		GlStateManager.func_179136_a(-1f, -10f);
		// Only the head part is redrawn, unlike DumbVillagerOverlay, which redraws the whole
		// model.
		this.renderer.func_177087_b().field_78191_a.func_78785_a(scale);
		GlStateManager.func_179136_a(0F, 0f);
		GlStateManager.func_179113_r();
	}

	@Override
	public boolean func_177142_b() {
		return true;
	}
}
