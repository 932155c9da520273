// Stand-in for Minecraft's EntityModelSet: bakes the layer definitions registered by key (vanilla ones and RegisterLayerDefinitions).
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshTransformer;
import net.minecraft.client.model.npc.VillagerModel;
import net.minecraft.client.renderer.blockentity.BedRenderer;

public class EntityModelSet {
    private static final Map<ModelLayerLocation, Supplier<LayerDefinition>> LAYERS = new HashMap<>();

    static {
        register(ModelLayers.VILLAGER, () -> LayerDefinition.create(VillagerModel.createBodyModel(), 64, 64));
        register(ModelLayers.VILLAGER_BABY, () -> LayerDefinition.create(VillagerModel.createBodyModel().apply(MeshTransformer.scaling(0.5F)), 64, 64));
        register(ModelLayers.PLAYER, () -> LayerDefinition.create(HumanoidModel.createMesh(CubeDeformation.NONE, 0.0F), 64, 64));
        register(ModelLayers.BED_HEAD, BedRenderer::createHeadLayer);
        register(ModelLayers.BED_FOOT, BedRenderer::createFootLayer);
    }

    /**
     * A stub hook writing to one static map shared by every instance; Minecraft's EntityModelSet
     * has no such method.
     */
    public static void register(ModelLayerLocation location, Supplier<LayerDefinition> definition) {
        LAYERS.put(location, definition);
    }

    public ModelPart bakeLayer(ModelLayerLocation location) {
        Supplier<LayerDefinition> definition = LAYERS.get(location);
        if (definition == null) {
            throw new IllegalArgumentException("No model for layer " + location);
        }
        return definition.get().bakeRoot();
    }
}
