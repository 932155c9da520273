/*
 * Tests how a player who rides and then pushes a fat villager is drawn: first-person hands,
 * third-person arm poses, walk animation and hidden held items. It compares this with a second,
 * non-riding player who still shows bread. The test builds a client level with a 7 by 7 stone
 * floor, a villager and two players holding bread. It puts the level and the rider into
 * Minecraft's level and player fields and clears them in finally. hands() renders first-person
 * hands into a fresh collector. render() renders third person and keeps the first node in last for
 * assertArms.
 */
package com.belvinia.groxsvillagers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.junit.jupiter.api.Test;

class RiderAnimationTest {
    private static final float DEG = (float) (Math.PI / 180.0);
    private final Minecraft mc = Minecraft.getInstance();
    /**
     * First node of the most recent render(); assertArms reads its part poses, so render() must
     * run first.
     */
    private SubmitNodeCollector.Node last;

    @Test
    void ridingAndPushingPoseTheRiderAndHideHeldItems() throws InterruptedException {
        TestWorld.flat();
        ClientLevel level = new ClientLevel();
        // Stone floor at y 0 from -3 to 3 on both X and Z, under the villager and both players.
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                level.setBlockAndUpdate(new BlockPos(x, 0, z), Blocks.STONE.defaultBlockState());
            }
        }
        FatVillager villager = GroxsVillagers.FAT_VILLAGER.get().create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        villager.snapTo(0.5, 1, 0.5, 0, 0);
        level.addFreshEntity(villager);
        // The rider stands 1.15 behind the villager on Z; the other player stands at -2.5 and
        // never mounts.
        LocalPlayer player = player(level, -0.65);
        LocalPlayer other = player(level, -2.5);
        mc.level = level;
        mc.player = player;
        try {
            assertTrue(player.startRiding(villager));
            player.zza = 1;
            // Eight ticks of forward input give the walk animation progress to check.
            for (int i = 0; i < 8; i++) {
                level.tick();
            }
            // Rendering the hands once must trigger exactly one flush of the feature render
            // dispatcher.
            int flushes = mc.gameRenderer.getFeatureRenderDispatcher().renderCount();
            List<SubmitNodeCollector.Node> riding = hands(player);
            assertEquals(flushes + 1, mc.gameRenderer.getFeatureRenderDispatcher().renderCount());
            // While riding, both nodes are hand parts and no item is drawn; the non-riding player
            // gets a single item node.
            assertEquals(List.of("part", "part"), riding.stream().map(SubmitNodeCollector.Node::kind).toList());
            assertPose(riding.get(1).pose(), -0.5F, 0.2F, -0.1F, -21, 0, 30);
            assertEquals(List.of("item"), hands(other).stream().map(SubmitNodeCollector.Node::kind).toList());

            AvatarRenderState state = (AvatarRenderState) render(player);
            // The expected walk position is 0.1 * 3 * pi, about 0.9425. The walk speed must equal
            // the villager's player walk blend at partial tick 1.
            assertEquals(0.1F * 3 * (float) Math.PI, state.walkAnimationPos, 1e-4);
            assertEquals(villager.getPlayerWalkBlend(1), state.walkAnimationSpeed);
            assertTrue(state.walkAnimationSpeed > 0);
            assertTrue(state.rightHandItemState.isEmpty());
            assertEquals(HumanoidModel.ArmPose.EMPTY, state.rightArmPose);
            // The right arm is raised -65 degrees and the left arm -60 degrees on X, with no Y or
            // Z turn.
            assertArms(-65, 0, 0, -60);
            assertFalse(((AvatarRenderState) render(other)).rightHandItemState.isEmpty());

            // An attack key event followed by stopRiding leads into the pushing pose. The 101 ms
            // sleep lets real time pass before that pose is checked.
            NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(mc.options.keyAttack, InteractionHand.MAIN_HAND));
            player.stopRiding();
            Thread.sleep(101);
            // In the pushing pose the hand sits lower and further forward than when riding, and
            // the arms move to -70/-20/-7.5 and -70 degrees.
            assertPose(hands(player).get(1).pose(), -0.5F, 0.1F, -0.5F, -30, 10, 30);
            assertTrue(((AvatarRenderState) render(player)).rightHandItemState.isEmpty());
            assertArms(-70, -20, -7.5F, -70);
        } finally {
            mc.level = null;
            mc.player = null;
        }
    }

    private LocalPlayer player(ClientLevel level, double z) {
        LocalPlayer player = new LocalPlayer(level);
        player.snapTo(0.5, 1, z, 0, 0);
        // Bread in the main hand, so that a hidden held item shows up as an empty right-hand item
        // state.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BREAD));
        level.addFreshEntity(player);
        return player;
    }

    private List<SubmitNodeCollector.Node> hands(LocalPlayer player) {
        SubmitNodeCollector collector = new SubmitNodeCollector();
        // Partial tick 1 with the packed light value 0xF000F0, into a fresh collector on each
        // call.
        mc.gameRenderer.itemInHandRenderer.renderHandsWithItems(1, new PoseStack(), collector, player, 0xF000F0);
        return collector.nodes();
    }

    private Object render(LocalPlayer player) {
        SubmitNodeCollector collector = new SubmitNodeCollector();
        Object state = mc.getEntityRenderDispatcher().render(player, 1, new PoseStack(), collector);
        last = collector.nodes().get(0);
        return state;
    }

    /**
     * The left arm's Y is expected to mirror the right arm's Y, and the left arm's Z is not
     * checked.
     */
    private void assertArms(float rightX, float rightY, float rightZ, float leftX) {
        PartPose right = last.parts().get("right_arm");
        PartPose left = last.parts().get("left_arm");
        assertEquals(rightX * DEG, right.xRot(), 1e-4);
        assertEquals(rightY * DEG, right.yRot(), 1e-4);
        assertEquals(rightZ * DEG, right.zRot(), 1e-4);
        assertEquals(leftX * DEG, left.xRot(), 1e-4);
        assertEquals(-rightY * DEG, left.yRot(), 1e-4);
    }

    /**
     * Builds the expected matrix as translate, then XYZ rotation from degrees, then the fixed
     * offset (0.64, -0.6, -0.72), and compares it with a tolerance of 1e-4.
     */
    private static void assertPose(Matrix4f actual, float x, float y, float z, float rx, float ry, float rz) {
        Matrix4f expected = new Matrix4f().translate(x, y, z)
                .rotate(new Quaternionf().rotationXYZ(rx * DEG, ry * DEG, rz * DEG)).translate(0.64F, -0.6F, -0.72F);
        assertTrue(expected.equals(actual, 1e-4F), () -> "expected " + expected + " but was " + actual);
    }
}
