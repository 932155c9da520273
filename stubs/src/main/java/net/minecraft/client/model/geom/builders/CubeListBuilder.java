// Stand-in for Minecraft's CubeListBuilder: collects a part's boxes with their texture offsets.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

public class CubeListBuilder {
    private final List<Cube> cubes = new ArrayList<>();
    private int texU;
    private int texV;
    private boolean mirror;

    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    public CubeListBuilder texOffs(int u, int v) {
        this.texU = u;
        this.texV = v;
        return this;
    }

    public CubeListBuilder mirror() {
        return mirror(true);
    }

    public CubeListBuilder mirror(boolean mirror) {
        this.mirror = mirror;
        return this;
    }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth) {
        return addBox(x, y, z, width, height, depth, CubeDeformation.NONE);
    }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth, boolean mirror) {
        cubes.add(new Cube(x, y, z, width, height, depth, CubeDeformation.NONE, texU, texV, mirror));
        return this;
    }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth, CubeDeformation deformation) {
        cubes.add(new Cube(x, y, z, width, height, depth, deformation, texU, texV, mirror));
        return this;
    }

    public List<Cube> getCubes() {
        return List.copyOf(cubes);
    }

    /**
     * Minecraft's CubeDefinition also carries a texture scale and visible faces, which this record
     * leaves out.
     */
    public record Cube(float x, float y, float z, float width, float height, float depth, CubeDeformation deformation, int texU, int texV, boolean mirror) {
    }
}
