// Stand-in for Minecraft's PartPose: offset, rotation (radians) and scale of a model part.
package net.minecraft.client.model.geom;

public record PartPose(float x, float y, float z, float xRot, float yRot, float zRot, float xScale, float yScale, float zScale) {
    public static final PartPose ZERO = offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);

    public static PartPose offset(float x, float y, float z) {
        return offsetAndRotation(x, y, z, 0.0F, 0.0F, 0.0F);
    }

    public static PartPose rotation(float xRot, float yRot, float zRot) {
        return offsetAndRotation(0.0F, 0.0F, 0.0F, xRot, yRot, zRot);
    }

    public static PartPose offsetAndRotation(float x, float y, float z, float xRot, float yRot, float zRot) {
        return new PartPose(x, y, z, xRot, yRot, zRot, 1.0F, 1.0F, 1.0F);
    }

    public PartPose translated(float dx, float dy, float dz) {
        return new PartPose(x + dx, y + dy, z + dz, xRot, yRot, zRot, xScale, yScale, zScale);
    }

    public PartPose scaled(float scale) {
        return new PartPose(x, y, z, xRot, yRot, zRot, xScale * scale, yScale * scale, zScale * scale);
    }
}
