// Stand-in for Minecraft's WalkAnimationState: how far and how fast a living entity's limbs have swung.
package net.minecraft.world.entity;

import net.minecraft.util.Mth;

public class WalkAnimationState {
    private float speedOld;
    private float speed;
    private float position;

    public void update(float movedDistance) {
        speedOld = speed;
        speed += (Math.min(movedDistance * 4.0F, 1.0F) - speed) * 0.4F;
        position += speed;
    }

    public float speed(float partialTick) { return Mth.lerp(partialTick, speedOld, speed); }
    public float position(float partialTick) { return position - speed * (1.0F - partialTick); }
}
