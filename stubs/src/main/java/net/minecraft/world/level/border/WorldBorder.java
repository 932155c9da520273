// Stand-in for Minecraft's WorldBorder: a square centred on a point.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

/**
 * Fixed at Minecraft's default size around the origin; this border never moves or resizes.
 */
public class WorldBorder {
    private final double size = 5.9999968E7D;

    public boolean isWithinBounds(BlockPos pos) {
        return pos.getX() >= getMinX() && pos.getX() + 1 <= getMaxX() && pos.getZ() >= getMinZ() && pos.getZ() + 1 <= getMaxZ();
    }

    public double getMinX() { return -size / 2.0D; }
    public double getMaxX() { return size / 2.0D; }
    public double getMinZ() { return -size / 2.0D; }
    public double getMaxZ() { return size / 2.0D; }
}
