// Stand-in for Minecraft's ModelLayers: the vanilla layer keys the stand-in renderers bake.
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

/**
 * Only five of Minecraft's layer keys exist here.
 */
public final class ModelLayers {
    public static final ModelLayerLocation VILLAGER = create("villager");
    public static final ModelLayerLocation VILLAGER_BABY = create("villager_baby");
    public static final ModelLayerLocation PLAYER = create("player");
    public static final ModelLayerLocation BED_HEAD = create("bed_head");
    public static final ModelLayerLocation BED_FOOT = create("bed_foot");

    private ModelLayers() {
    }

    private static ModelLayerLocation create(String name) {
        return new ModelLayerLocation(Identifier.fromNamespaceAndPath("minecraft", name), "main");
    }
}
