/*
 * Draws one blended, textured quad in the villager head's own coordinate space, for visible
 * villagers that match the condition passed in. The layer pushes the matrix and applies the head
 * part's transform, then binds the texture and enables alpha blending. After drawing four vertices
 * it disables blending and pops the matrix, so later layers see unchanged state.
 */
package com.belvinia.groxsvillagers.client;

import java.util.function.Predicate;

import net.minecraft.client.model.ModelVillager;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.RenderVillager;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.util.ResourceLocation;

/**
 * Draws a single blended textured quad just in front of the villager head's front face, for
 * entities matching the given condition.
 */
public final class HighResVillagerFaceOverlay implements LayerRenderer<EntityVillager> {

	/**
	 * The UV rectangle is 0.125 wide (0.25 − 0.125) and 0.15625 tall (0.28125 − 0.125), a ratio of
	 * 0.8. That matches the 8-by-10 quad drawn below, so a square texture maps without stretching.
	 */
	private static final float UV_LEFT = 0.125F;
	private static final float UV_RIGHT = 0.25F;
	private static final float UV_TOP = 0.125F;
	private static final float UV_BOTTOM = 0.28125F;

	private final RenderVillager renderer;
	private final ResourceLocation texture;
	private final Predicate<EntityVillager> condition;

	public HighResVillagerFaceOverlay(RenderVillager renderer, String subPath, Predicate<EntityVillager> condition) {
		this.renderer = renderer;
		this.texture = new ResourceLocation("groxsvillagers", subPath);
		this.condition = condition;
	}

	@Override
	public void func_177141_a(EntityVillager villager, float limbSwing, float limbSwingAmount, float partialTicks,
	                          float ageInTicks, float netHeadYaw, float headPitch, float scale) {

		if (villager.func_82150_aj() || !this.condition.test(villager)) {
			return;
		}

		ModelVillager model = this.renderer.func_177087_b();

		GlStateManager.func_179094_E();

		// Applies the head part's transform, so the quad follows head yaw and pitch.
		model.field_78191_a.func_78794_c(scale);
		this.renderer.func_110776_a(this.texture);

		GlStateManager.func_179147_l();
		// Colour uses ordinary source-alpha blending, so transparent texels leave the face beneath
		// visible.
		GlStateManager.func_187428_a(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA, GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);

		// One quad over the head's front (-Z) face, pushed slightly outward to avoid z-fighting,
		// spanning from the top of the head down to Y=0.
		float z = -4.005f * scale;
		// With scale 0.0625 the quad spans x from −0.25 to 0.25 and y from −0.625 to 0. Top is
		// negative because y grows downward in model space.
		float left = -4f * scale;
		float right = 4f * scale;
		float top = -10f * scale;
		float bottom = 0f;
		Tessellator tessellator = Tessellator.func_178181_a();
		BufferBuilder buffer = tessellator.func_178180_c();
		// Mode 7 is GL_QUADS. The vertex format must match the position-then-texture order each
		// vertex writes below.
		buffer.func_181668_a(7, DefaultVertexFormats.field_181707_g);
		// The corners run bottom-left, bottom-right, top-right, top-left, pairing the smaller V
		// (UV_TOP) with the top edge.
		buffer.func_181662_b(left, bottom, z).func_187315_a(UV_LEFT, UV_BOTTOM).func_181675_d();
		buffer.func_181662_b(right, bottom, z).func_187315_a(UV_RIGHT, UV_BOTTOM).func_181675_d();
		buffer.func_181662_b(right, top, z).func_187315_a(UV_RIGHT, UV_TOP).func_181675_d();
		buffer.func_181662_b(left, top, z).func_187315_a(UV_LEFT, UV_TOP).func_181675_d();
		tessellator.func_78381_a();

		// Both blending and the matrix are restored here; skipping either would skew every layer
		// rendered after this one.
		GlStateManager.func_179084_k();
		GlStateManager.func_179121_F();
	}

	@Override
	public boolean func_177142_b() {
		return false;
	}

}
