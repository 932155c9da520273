/*
 * Renders a visible DumbVillager whose pooped or taped flag is set. It binds its own texture and
 * re-renders the renderer's whole main model with polygon offset, so the detail texture lands on
 * the geometry drawn earlier. The renderer adds one instance per flag, and the poop field decides
 * which flag gates it.
 */
package com.belvinia.groxsvillagers.client;

import com.belvinia.groxsvillagers.DumbVillager;

import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.entity.RenderVillager;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.util.ResourceLocation;

/**
 * An optional detail texture (poop or tape) drawn over the whole model, pulled slightly toward
 * the camera. Only shown on visible {@link DumbVillager} instances that are pooped or taped
 * respectively.
 */
public class DumbVillagerOverlay implements LayerRenderer<EntityVillager> {

	private final RenderVillager renderer;
	private final ResourceLocation texture;
	/**
	 * true gates rendering on isPooped and false gates it on isTaped, so each instance checks
	 * exactly one flag.
	 */
	private final boolean poop;

	public DumbVillagerOverlay(RenderVillager renderer, String subPath, boolean poop) {
		this.renderer = renderer;
		this.texture = new ResourceLocation("groxsvillagers", subPath);
		this.poop = poop;
	}

	@Override
	public void func_177141_a(EntityVillager villager, float limbSwing, float limbSwingAmount, float partialTicks,
			float ageInTicks, float netHeadYaw, float headPitch, float scale) {

		if (!(villager instanceof DumbVillager)) {
			return;
		}
		if (villager.func_82150_aj()) {
			return;
		}
		if (poop && !((DumbVillager) villager).isPooped()) {
			return;
		}
		if (!poop && !((DumbVillager) villager).isTaped()) {
			return;
		}

		this.renderer.func_110776_a(this.texture);

		// Offset (-1, -10) pulls these faces' depth toward the camera so they pass the depth test
		// against the identical geometry already drawn. Resetting it to 0,0 and disabling it
		// afterwards keeps later layers from inheriting the offset.
		GlStateManager.func_179088_q();
		GlStateManager.func_179136_a(-1F, -10f);
		// The same pose arguments and scale are forwarded, so the overlay lines up with the base
		// model's current animation frame.
		this.renderer.func_177087_b().func_78088_a(villager, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale);
		GlStateManager.func_179136_a(0F, 0f);
		GlStateManager.func_179113_r();

	}

	@Override
	public boolean func_177142_b() {
		return true;
	}

}
