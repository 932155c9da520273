// Stand-in for Minecraft's SpawnPlacementType: where an entity type may spawn.
package net.minecraft.world.entity;

public interface SpawnPlacementType {
}
