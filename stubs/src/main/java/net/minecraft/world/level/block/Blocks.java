// Stand-in for Minecraft's Blocks: the vanilla blocks the mod and the world use.
package net.minecraft.world.level.block;

import net.minecraft.world.phys.shapes.Shapes;

/**
 * The few vanilla blocks here, each built with its own hardness and shape.
 */
public final class Blocks {
    public static final Block AIR = new Block("air", 0.0F, Shapes.empty());
    public static final Block STONE = new Block("stone", 1.5F, Shapes.block());
    public static final Block DIRT = new Block("dirt", 0.5F, Shapes.block());
    public static final Block GRASS_BLOCK = new Block("grass_block", 0.6F, Shapes.block());
    public static final Block BEDROCK = new Block("bedrock", -1.0F, Shapes.block());
    public static final Block SNOW = new SnowLayerBlock("snow");
    public static final Block RED_BED = new BedBlock("red_bed");

    private Blocks() { }
}
