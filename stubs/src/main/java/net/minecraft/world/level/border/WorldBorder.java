// Stand-in for Minecraft's WorldBorder: a square centred on a point.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    private double centerX;
    private double centerZ;
    private double size = 5.9999968E7D;

    public boolean isWithinBounds(BlockPos pos) {
        return pos.getX() >= getMinX() && pos.getX() + 1 <= getMaxX() && pos.getZ() >= getMinZ() && pos.getZ() + 1 <= getMaxZ();
    }

    public void setCenter(double x, double z) {
        this.centerX = x;
        this.centerZ = z;
    }

    public void setSize(double size) { this.size = size; }
    public double getSize() { return size; }
    public double getMinX() { return centerX - size / 2.0D; }
    public double getMaxX() { return centerX + size / 2.0D; }
    public double getMinZ() { return centerZ - size / 2.0D; }
    public double getMaxZ() { return centerZ + size / 2.0D; }
}
