/*
 * Adds a crying flag to the standard villager render state.
 */
package com.belvinia.groxsvillagers;

import net.minecraft.client.renderer.entity.state.VillagerRenderState;

public class GroxsVillagerRenderState extends VillagerRenderState {
    public boolean crying;
}
