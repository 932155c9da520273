// Stand-in for Minecraft's SubmitNodeCollector: records each submitted model, part and item with texture, order and pose instead of drawing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.resources.model.sprite.SpriteGetter;
import net.minecraft.client.resources.model.sprite.SpriteId;
import net.minecraft.resources.Identifier;
import org.joml.Matrix4f;
import org.jspecify.annotations.Nullable;

public class SubmitNodeCollector {
    private final List<Node> nodes;
    private final int order;

    public SubmitNodeCollector() {
        this(new ArrayList<>(), 0);
    }

    private SubmitNodeCollector(List<Node> nodes, int order) {
        this.nodes = nodes;
        this.order = order;
    }

    public SubmitNodeCollector order(int order) {
        return new SubmitNodeCollector(nodes, order);
    }

    public List<Node> nodes() {
        return Collections.unmodifiableList(nodes);
    }

    // Like the game at draw time, the model is posed from the submitted state.
    public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType renderType, int light,
            int overlay, int color, ModelFeatureRenderer.@Nullable CrumblingOverlay crumbling) {
        model.setupAnim(state);
        nodes.add(new Node("model", model, state, renderType.texture(), renderType, order, color, copy(poseStack), poses(model.root())));
    }

    public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, int light, int overlay, int color,
            SpriteId sprite, SpriteGetter sprites, int outlineColor, ModelFeatureRenderer.@Nullable CrumblingOverlay crumbling) {
        model.setupAnim(state);
        nodes.add(new Node("model", model, state, sprite.texture(), model.renderType(sprite.atlasLocation()), order, color,
                copy(poseStack), poses(model.root())));
    }

    public void submitModelPart(ModelPart part, PoseStack poseStack, RenderType renderType, int light, int overlay) {
        nodes.add(new Node("part", part, null, renderType.texture(), renderType, order, -1, copy(poseStack), poses(part)));
    }

    /**
     * Only the stack and the pose are kept. Light, overlay and outline colour are dropped, while
     * the game keeps them for drawing.
     */
    public void submitItem(ItemStackRenderState item, PoseStack poseStack, int light, int overlay, int outlineColor) {
        nodes.add(new Node("item", item.stack(), null, null, null, order, -1, copy(poseStack), Map.of()));
    }

    private static Matrix4f copy(PoseStack poseStack) {
        return new Matrix4f(poseStack.last().pose());
    }

    private static Map<String, PartPose> poses(ModelPart root) {
        Map<String, PartPose> poses = new LinkedHashMap<>();
        root.visit("", (path, part) -> poses.put(path, part.storePose()));
        return poses;
    }

    public record Node(String kind, Object subject, @Nullable Object state, @Nullable Identifier texture,
            @Nullable RenderType renderType, int order, int color, Matrix4f pose, Map<String, PartPose> parts) {
    }
}
