// Stand-in for Blaze3D's PoseStack: a stack of transform matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;
import org.joml.Quaternionfc;

public class PoseStack {
    private final Deque<Matrix4f> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Matrix4f());
    }

    public void pushPose() {
        stack.push(new Matrix4f(stack.peek()));
    }

    public void popPose() {
        stack.pop();
    }

    public void translate(float x, float y, float z) {
        stack.peek().translate(x, y, z);
    }

    public void scale(float x, float y, float z) {
        stack.peek().scale(x, y, z);
    }

    public void mulPose(Quaternionfc rotation) {
        stack.peek().rotate(rotation);
    }

    public Pose last() {
        return new Pose(stack.peek());
    }

    /**
     * Pose here carries only the pose matrix, while Blaze3D's Pose also keeps a normal matrix.
     */
    public record Pose(Matrix4f pose) {
    }
}
