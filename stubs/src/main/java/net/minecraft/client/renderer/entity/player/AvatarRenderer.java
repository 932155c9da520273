// Stand-in for Minecraft's AvatarRenderer: renders players with a humanoid model, posting RenderPlayerEvent.Pre first.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.common.NeoForge;

public class AvatarRenderer extends LivingEntityRenderer<Player, AvatarRenderState, HumanoidModel<AvatarRenderState>> {
    public static final Identifier DEFAULT_SKIN = Identifier.fromNamespaceAndPath("minecraft", "textures/entity/player/wide/steve.png");
    private float partialTick;

    /**
     * No armor, cape or held item layers are added in this stub, unlike Minecraft's, so only the
     * bare model and its texture are drawn.
     */
    public AvatarRenderer(EntityRendererProvider.Context context) {
        super(context, new HumanoidModel<>(context.bakeLayer(ModelLayers.PLAYER)), 0.5F);
    }

    @Override
    public AvatarRenderState createRenderState() {
        return new AvatarRenderState();
    }

    @Override
    public void extractRenderState(Player player, AvatarRenderState state, float partialTick) {
        super.extractRenderState(player, state, partialTick);
        this.partialTick = partialTick;
        itemModelResolver.updateForLiving(state.rightHandItemState, player.getMainHandItem(), player);
        itemModelResolver.updateForLiving(state.leftHandItemState, player.getOffhandItem(), player);
        state.rightArmPose = state.rightHandItemState.isEmpty() ? HumanoidModel.ArmPose.EMPTY : HumanoidModel.ArmPose.ITEM;
        state.leftArmPose = state.leftHandItemState.isEmpty() ? HumanoidModel.ArmPose.EMPTY : HumanoidModel.ArmPose.ITEM;
    }

    /**
     * Always the default wide skin here; Minecraft's returns the player's own skin texture from
     * the render state.
     */
    @Override
    public Identifier getTextureLocation(AvatarRenderState state) {
        return DEFAULT_SKIN;
    }

    @Override
    public void submit(AvatarRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        if (NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Pre<>(state, partialTick)).isCanceled()) {
            return;
        }
        super.submit(state, poseStack, collector, camera);
    }
}
