// Stand-in for Minecraft's VillagerProfessionLayer: type, profession and level badge textures over the villager model.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.npc.VillagerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.VillagerRenderState;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.npc.villager.VillagerData;
import net.minecraft.world.entity.npc.villager.VillagerProfession;

public class VillagerProfessionLayer extends RenderLayer<VillagerRenderState, VillagerModel> {
    private static final String[] LEVELS = {"stone", "iron", "gold", "emerald", "diamond"};

    public VillagerProfessionLayer(RenderLayerParent<VillagerRenderState, VillagerModel> renderer) {
        super(renderer);
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, VillagerRenderState state, float yRot, float xRot) {
        if (state.isInvisible || state.villagerData == null) {
            return;
        }
        VillagerData data = state.villagerData;
        // This stub never reads hat metadata from the textures; Minecraft's hides the model's hat
        // when the type or profession texture asks for it.
        renderColoredCutoutModel(getParentModel(), texture("type", data.type()), poseStack, collector, light, state, -1, 1);
        if (!state.isBaby && !data.profession().is(VillagerProfession.NONE)) {
            renderColoredCutoutModel(getParentModel(), texture("profession", data.profession()), poseStack, collector, light, state, -1, 2);
            if (!data.profession().is(VillagerProfession.NITWIT)) {
                int level = Math.max(1, Math.min(LEVELS.length, data.level()));
                Identifier badge = Identifier.fromNamespaceAndPath("minecraft", "textures/entity/villager/profession_level/" + LEVELS[level - 1] + ".png");
                renderColoredCutoutModel(getParentModel(), badge, poseStack, collector, light, state, -1, 3);
            }
        }
    }

    private static Identifier texture(String folder, Holder<?> holder) {
        Identifier id = holder.unwrapKey().map(key -> key.identifier()).orElse(Identifier.fromNamespaceAndPath("minecraft", "none"));
        return Identifier.fromNamespaceAndPath(id.getNamespace(), "textures/entity/villager/" + folder + "/" + id.getPath() + ".png");
    }
}
