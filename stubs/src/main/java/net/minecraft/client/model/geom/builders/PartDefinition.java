// Stand-in for Minecraft's PartDefinition: a part's cubes, pose and named children, bakeable into a ModelPart.
package net.minecraft.client.model.geom.builders;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

public class PartDefinition {
    private final List<CubeListBuilder.Cube> cubes;
    private final PartPose pose;
    private final Map<String, PartDefinition> children;

    PartDefinition(List<CubeListBuilder.Cube> cubes, PartPose pose, Map<String, PartDefinition> children) {
        this.cubes = cubes;
        this.pose = pose;
        this.children = children;
    }

    public PartDefinition addOrReplaceChild(String name, CubeListBuilder cubes, PartPose pose) {
        PartDefinition child = new PartDefinition(cubes.getCubes(), pose, new LinkedHashMap<>());
        // Replacing a child here drops the old child's own children; the game's addOrReplaceChild
        // copies them onto the new child.
        children.put(name, child);
        return child;
    }

    public PartDefinition getChild(String name) {
        PartDefinition child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    PartPose pose() {
        return pose;
    }

    PartDefinition withPose(PartPose pose) {
        return new PartDefinition(cubes, pose, children);
    }

    public ModelPart bake(int textureWidth, int textureHeight) {
        Map<String, ModelPart> baked = new LinkedHashMap<>();
        children.forEach((name, child) -> baked.put(name, child.bake(textureWidth, textureHeight)));
        ModelPart part = new ModelPart(cubes, baked);
        part.setInitialPose(pose);
        part.loadPose(pose);
        return part;
    }
}
