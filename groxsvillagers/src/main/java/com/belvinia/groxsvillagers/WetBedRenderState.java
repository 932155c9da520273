/*
 * Bed render state with the wet flag WetBedRenderer copies from the block entity.
 */
package com.belvinia.groxsvillagers;

import net.minecraft.client.renderer.blockentity.state.BedRenderState;

public class WetBedRenderState extends BedRenderState {
    public boolean wet;
}
