// Stand-in for Minecraft's SpawnPlacementTypes: on the ground, or anywhere.
package net.minecraft.world.entity;

public interface SpawnPlacementTypes {
    SpawnPlacementType ON_GROUND = new SpawnPlacementType() { };
    SpawnPlacementType NO_RESTRICTIONS = new SpawnPlacementType() { };
}
