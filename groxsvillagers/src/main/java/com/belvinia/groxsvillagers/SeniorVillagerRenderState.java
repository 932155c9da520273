/*
 * Villager render state with a flag for drawing a ground rest.
 */
package com.belvinia.groxsvillagers;

import net.minecraft.client.renderer.entity.state.VillagerRenderState;

public class SeniorVillagerRenderState extends VillagerRenderState {
    public boolean groundResting;
}
