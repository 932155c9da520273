/*
 * Gives the dumb villager a clothing model by reusing the ugly villager's mesh. The constructor
 * hands the baked root straight to UglyVillagerModel, and the two factories return its
 * 0.1-inflated clothing definitions, full size and half scale. LAYER and BABY_LAYER are clothing
 * locations under separate adult and baby ids.
 */
package com.belvinia.groxsvillagers;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.resources.Identifier;

/**
 * Clothing model for the dumb villager's type, profession and level textures, on the villager
 * mesh.
 */
public class DumbVillagerClothingModel extends UglyVillagerModel {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(Identifier.fromNamespaceAndPath("groxsvillagers", "dumb_villager"), "clothing");
    public static final ModelLayerLocation BABY_LAYER = new ModelLayerLocation(Identifier.fromNamespaceAndPath("groxsvillagers", "dumb_villager_baby"), "clothing");

    public DumbVillagerClothingModel(ModelPart root) {
        super(root);
    }

    public static LayerDefinition createLayer() {
        return createClothingLayer();
    }

    public static LayerDefinition createBabyLayer() {
        return createBabyClothingLayer();
    }
}
