// Stand-in for Minecraft's LivingEntityRenderState: rotations, age, pose, walk animation and worn head item.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Pose;
import org.jspecify.annotations.Nullable;

public class LivingEntityRenderState extends EntityRenderState {
    public float bodyRot;
    public float yRot;
    public float xRot;
    public float deathTime;
    public float walkAnimationPos;
    public float walkAnimationSpeed;
    public float scale = 1.0F;
    public float ageScale = 1.0F;
    public boolean isBaby;
    public Pose pose = Pose.STANDING;
    public @Nullable Direction bedOrientation;
    public final ItemStackRenderState headItem = new ItemStackRenderState();

    public boolean hasPose(Pose pose) {
        return this.pose == pose;
    }
}
