// Stand-in for Minecraft's SpawnPlacementTypes: on the ground (solid below, free at the feet) or anywhere.
package net.minecraft.world.entity;

public interface SpawnPlacementTypes {
    SpawnPlacementType ON_GROUND = (level, pos, type) -> level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), net.minecraft.core.Direction.UP)
            && level.getBlockState(pos).getCollisionShape(level, pos).isEmpty();
    SpawnPlacementType NO_RESTRICTIONS = (level, pos, type) -> true;
}
