// Stand-in for Minecraft's MeshTransformer: a change applied to a whole mesh, such as scaling for babies.
package net.minecraft.client.model.geom.builders;

@FunctionalInterface
public interface MeshTransformer {
    MeshDefinition apply(MeshDefinition mesh);

    // Scales about the feet (y 24), so a scaled model still stands on the ground.
    static MeshTransformer scaling(float scale) {
        return mesh -> mesh.transformed(pose -> pose.translated(0.0F, 24.0F * (1.0F - scale), 0.0F).scaled(scale));
    }
}
