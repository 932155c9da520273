// Stand-in for Minecraft's VillagerLikeModel: a model whose crossed arms hold an item.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;

public interface VillagerLikeModel<S> {
    void translateToArms(S state, PoseStack poseStack);
}
