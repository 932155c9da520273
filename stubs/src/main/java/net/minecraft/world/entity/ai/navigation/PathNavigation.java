// Stand-in for Minecraft's PathNavigation: walks straight at the target; a path exists when a straight walk finds floor all the way.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jspecify.annotations.Nullable;

public class PathNavigation {
    private static final double STEP = 0.5D;
    protected final Mob mob;
    protected final Level level;
    private @Nullable Path path;
    private double speedModifier;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /**
     * Unlike Minecraft's navigation, which searches around obstacles, this only samples the
     * straight line every half block and gives null at the first wall or drop.
     */
    public @Nullable Path createPath(BlockPos target, int accuracy) {
        double startX = mob.getX();
        double startZ = mob.getZ();
        double dx = target.getX() + 0.5D - startX;
        double dz = target.getZ() + 0.5D - startZ;
        int steps = Math.max(1, Mth.ceil(Math.sqrt(dx * dx + dz * dz) / STEP));
        double floor = mob.getY();
        List<Node> nodes = new ArrayList<>();
        for (int i = 1; i <= steps; i++) {
            int x = Mth.floor(startX + dx * i / steps);
            int z = Mth.floor(startZ + dz * i / steps);
            floor = nextFloor(x, floor, z);
            if (Double.isNaN(floor)) {
                return null;
            }
            Node node = new Node(x, Mth.floor(floor + 1.0E-6D), z);
            if (nodes.isEmpty() || !nodes.get(nodes.size() - 1).equals(node)) {
                nodes.add(node);
            }
        }
        Node end = nodes.get(nodes.size() - 1);
        boolean reached = Math.max(Math.abs(end.x - target.getX()), Math.max(Math.abs(end.y - target.getY()), Math.abs(end.z - target.getZ()))) <= accuracy;
        return new Path(nodes, target, reached);
    }

    // The floor in this column reachable from the current one (up one block, down three), or NaN for a wall or a drop.
    private double nextFloor(int x, double floor, int z) {
        for (int y = Mth.floor(floor + 1.0D); y >= Mth.floor(floor) - 3; y--) {
            BlockPos pos = new BlockPos(x, y, z);
            VoxelShape shape = level.getBlockState(pos).getCollisionShape(level, pos);
            if (shape.isEmpty()) {
                continue;
            }
            double top = y + shape.max(Direction.Axis.Y);
            return top > floor + 1.0D + 1.0E-6D || !hasHeadroom(x, top, z) ? Double.NaN : top;
        }
        return Double.NaN;
    }

    private boolean hasHeadroom(int x, double floor, int z) {
        for (int y = Mth.ceil(floor - 1.0E-6D); y <= Mth.floor(floor + mob.getBbHeight() - 1.0E-6D); y++) {
            BlockPos pos = new BlockPos(x, y, z);
            if (!level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public boolean moveTo(double x, double y, double z, double speedModifier) {
        return moveTo(createPath(BlockPos.containing(x, y, z), 1), speedModifier);
    }

    public boolean moveTo(@Nullable Path path, double speedModifier) {
        this.path = path;
        this.speedModifier = speedModifier;
        return path != null;
    }

    public @Nullable Path getPath() { return path; }
    public boolean isDone() { return path == null; }

    public void stop() {
        path = null;
        // This also zeroes forward input and jumping, which Minecraft's stop leaves to the move
        // control.
        mob.zza = 0.0F;
        mob.setJumping(false);
    }

    // Faces the target and walks forward, jumping when blocked on the ground; stops half a block from the target's centre.
    public void tick() {
        if (path == null) {
            return;
        }
        // Only the path's target is read, never its nodes, while Minecraft's navigation steers
        // node by node through the move control.
        BlockPos target = path.getTarget();
        double dx = target.getX() + 0.5D - mob.getX();
        double dz = target.getZ() + 0.5D - mob.getZ();
        if (dx * dx + dz * dz < 0.25D) {
            stop();
            return;
        }
        float yaw = (float) (Mth.atan2(dz, dx) * (180.0D / Math.PI)) - 90.0F;
        mob.setYRot(yaw);
        mob.setYBodyRot(yaw);
        mob.setYHeadRot(yaw);
        mob.zza = (float) speedModifier * 0.4F;
        mob.setJumping(mob.horizontalCollision && mob.onGround());
    }
}
