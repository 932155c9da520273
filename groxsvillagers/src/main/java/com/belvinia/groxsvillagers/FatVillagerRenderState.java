/*
 * Carries the crying, biome-texture and roll values from the renderer to the model.
 */
package com.belvinia.groxsvillagers;

import net.minecraft.client.renderer.entity.state.VillagerRenderState;

public class FatVillagerRenderState extends VillagerRenderState {
    public boolean crying;
    public boolean hasBiomeTexture;
    public float rollProgress;
}
