// Stand-in for Minecraft's MeshDefinition: the root part definition of a model mesh.
package net.minecraft.client.model.geom.builders;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.UnaryOperator;
import net.minecraft.client.model.geom.PartPose;

public class MeshDefinition {
    private final PartDefinition root;

    public MeshDefinition() {
        this(new PartDefinition(List.of(), PartPose.ZERO, new LinkedHashMap<>()));
    }

    private MeshDefinition(PartDefinition root) {
        this.root = root;
    }

    public PartDefinition getRoot() {
        return root;
    }

    public MeshDefinition transformed(UnaryOperator<PartPose> transform) {
        return new MeshDefinition(root.withPose(transform.apply(root.pose())));
    }

    public MeshDefinition apply(MeshTransformer transformer) {
        return transformer.apply(this);
    }
}
