// Stand-in for Minecraft's BedRenderState: which way the bed faces and which half this is.
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BedPart;

public class BedRenderState extends BlockEntityRenderState {
    public Direction facing = Direction.NORTH;
    public BedPart part = BedPart.HEAD;
}
