/*
 * Villager render state that also carries the entity's pooped and taped flags.
 */
package com.belvinia.groxsvillagers;

import net.minecraft.client.renderer.entity.state.VillagerRenderState;

public class DumbVillagerRenderState extends VillagerRenderState {
    public boolean pooped;
    public boolean taped;
}
