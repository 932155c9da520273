/*
 * Tests the senior villager's rest phase in a fresh flat world. The senior looks for the nearest
 * free bed it can reach, lies on the ground when no bed works, and wakes when clicked, hit, moved
 * or left without a floor. Helpers place beds and stone, spawn a senior whose SeniorPhaseTicks is
 * forced through a save and load, and render it to read its state. resting() builds on withPhase()
 * and asserts the senior is ground resting after one tick, so tests can start from a senior that
 * is already lying down.
 */
package com.belvinia.groxsvillagers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import org.junit.jupiter.api.Test;

class SeniorVillagerTest {
    /**
     * JUnit makes a new instance of the class for each test method, so every test gets a new world
     * and player.
     */
    private final ServerLevel level = TestWorld.flat();
    private final Player player = new Player(level);

    @Test
    void sleepsInTheNearestReachableBedAndWakesWhenItIsClicked() {
        // The bed to the south is fenced by stone in front of its head and above it, and the bed
        // three blocks west is marked occupied. The senior must pass both and choose the free bed
        // with its head at 5, 1, 0 over the farther one at 8.
        bed(0, 3, Direction.NORTH);
        stone(0, 1, 2);
        stone(0, 2, 3);
        bed(5, 0, Direction.WEST);
        bed(8, 0, Direction.WEST);
        bed(-3, 0, Direction.EAST);
        level.setBlockAndUpdate(new BlockPos(-3, 1, 0), level.getBlockState(new BlockPos(-3, 1, 0)).setValue(BedBlock.OCCUPIED, true));
        SeniorVillager senior = TestWorld.spawn(level, GroxsVillagers.SENIOR_VILLAGER.get(), EntitySpawnReason.SPAWN_ITEM_USE, 0.5, 1, 0.5);
        // Ticks until the senior lies down, capped at 800 so a failure ends the loop instead of
        // hanging.
        for (int i = 0; i < 800 && !senior.isSleeping(); i++) {
            level.tick();
        }
        assertEquals(new BlockPos(5, 1, 0), senior.getSleepingPos().orElseThrow());
        assertTrue(level.getBlockState(new BlockPos(5, 1, 0)).getValue(BedBlock.OCCUPIED));
        // In a bed the shadow keeps its 0.5 radius, unlike ground rest, where it drops to 0.
        assertEquals(0.5F, render(senior).shadowRadius);
        // Clicking the bed's foot at 6, 1, 0 wakes the senior by the next tick and frees the bed.
        assertEquals(InteractionResult.SUCCESS, player.useItemOn(InteractionHand.MAIN_HAND, new BlockPos(6, 1, 0), Direction.UP));
        level.tick();
        assertEquals(Pose.STANDING, senior.getPose());
        assertFalse(level.getBlockState(new BlockPos(5, 1, 0)).getValue(BedBlock.OCCUPIED));
    }

    @Test
    void aSeniorHurtInItsBedStaysAwake() {
        bed(5, 0, Direction.WEST);
        // Spawned one block from the bed's head with its phase at 1, the senior is in the bed
        // within two ticks.
        SeniorVillager senior = withPhase(4.5, 0.5, 1);
        TestWorld.tick(level, 2);
        assertEquals(new BlockPos(5, 1, 0), senior.getSleepingPos().orElseThrow());
        senior.hurtServer(level, level.damageSources().generic(), 1);
        TestWorld.tick(level, 5);
        assertFalse(senior.isSleeping());
        assertFalse(level.getBlockState(new BlockPos(5, 1, 0)).getValue(BedBlock.OCCUPIED));
    }

    @Test
    void liesOnTheGroundUntilClickedHurtOrMovedAndIsSavedLyingDown() {
        // With stone to the south and two snow layers to the west, the snow cell becomes the
        // resting spot; the senior faces yaw 90 and lies at height 1.25, on top of the snow.
        stone(0, 1, 1);
        level.setBlockAndUpdate(new BlockPos(-1, 1, 0), Blocks.SNOW.defaultBlockState().setValue(SnowLayerBlock.LAYERS, 2));
        SeniorVillager senior = resting(0.5, 0.5);
        assertEquals(new BlockPos(-1, 1, 0), senior.getSleepingPos().orElseThrow());
        assertEquals(90, senior.getYRot());
        assertEquals(1.25, senior.getY());
        // stopSleeping on its own does not end a ground rest.
        senior.stopSleeping();
        assertTrue(senior.isSleeping());
        SubmitNodeCollector collector = new SubmitNodeCollector();
        LivingEntityRenderState state = (LivingEntityRenderState) render(senior, collector);
        assertEquals(0, state.shadowRadius);
        assertEquals(Direction.WEST, state.bedOrientation);
        assertEquals("textures/entity/senior_villager.png", collector.nodes().get(0).texture().getPath());
        // A senior created for loading and given the saved values comes back still ground resting
        // and lying down.
        SeniorVillager loaded = GroxsVillagers.SENIOR_VILLAGER.get().create(level, EntitySpawnReason.LOAD);
        loaded.load(new ValueInput(save(senior).values()));
        assertTrue(loaded.isGroundResting());
        assertEquals(Pose.SLEEPING, loaded.getPose());
        // A player's click succeeds, wakes the senior and opens no trade.
        assertEquals(InteractionResult.SUCCESS, player.interactOn(senior, InteractionHand.MAIN_HAND));
        assertFalse(senior.isSleeping());
        assertNull(senior.getTradingPlayer());
        // A senior cannot be made a baby, not even with a negative age.
        senior.setBaby(true);
        senior.setAge(-100);
        assertFalse(senior.isBaby());

        SeniorVillager hurt = resting(5.5, 5.5);
        SeniorVillager killed = resting(-5.5, 5.5);
        SeniorVillager moved = resting(5.5, -5.5);
        SeniorVillager floorless = resting(-5.5, -5.5);
        // Within one tick: the hurt senior wakes, the killed one keeps the sleeping pose, the one
        // moved three blocks away wakes, and the one whose floor block was removed wakes.
        hurt.hurtServer(level, level.damageSources().generic(), 1);
        killed.hurtServer(level, level.damageSources().generic(), 100);
        moved.setPos(8.5, 1, -5.5);
        level.removeBlock(floorless.getSleepingPos().orElseThrow().below(), false);
        level.tick();
        assertFalse(hurt.isSleeping());
        assertEquals(Pose.SLEEPING, killed.getPose());
        assertFalse(moved.isSleeping());
        assertFalse(floorless.isSleeping());

        SeniorVillager sleeper = resting(0.5, 10.5);
        int ticks = 0;
        // Left alone, a ground rest must last between 1800 and 3600 ticks before the senior
        // stands; 4000 caps the loop.
        for (; sleeper.isSleeping() && ticks < 4000; ticks++) {
            level.tick();
        }
        assertTrue(ticks >= 1800 && ticks <= 3600, "rested " + ticks);
        assertEquals(Pose.STANDING, sleeper.getPose());
    }

    @Test
    void fallsBackToTheGroundOrTriesAgainLater() {
        // Stone on all four sides at heights 1 and 2 boxes the senior in, so its first try to lie
        // down fails.
        for (int y = 1; y <= 2; y++) {
            stone(10, y, 11);
            stone(10, y, 9);
            stone(11, y, 10);
            stone(9, y, 10);
        }
        SeniorVillager boxedIn = withPhase(10.5, 10.5, 1);
        level.tick();
        assertFalse(boxedIn.isSleeping());
        // Opening the south side does not help at once: the senior stays up for 99 more ticks and
        // lies down on the 100th, so a failed try is retried 100 ticks later.
        level.removeBlock(new BlockPos(10, 1, 11), false);
        level.removeBlock(new BlockPos(10, 2, 11), false);
        TestWorld.tick(level, 99);
        assertFalse(boxedIn.isSleeping());
        level.tick();
        assertTrue(boxedIn.isGroundResting());

        bed(0, 4, Direction.NORTH);
        SeniorVillager bedGone = withPhase(0.5, 0.5, 1);
        TestWorld.tick(level, 3);
        assertFalse(bedGone.isSleeping());
        // With a high ambientSoundTime and a cleared list, the check below confirms that no sound
        // plays on the tick the senior drops to the ground after its bed is destroyed.
        bedGone.ambientSoundTime = 1000;
        level.playedSounds.clear();
        level.destroyBlock(new BlockPos(0, 1, 4), false);
        level.tick();
        assertTrue(bedGone.isGroundResting());
        assertTrue(level.playedSounds.isEmpty());

        // Stone blocks this senior's way to the bed to the south. After 240 ticks it is still
        // standing; on the next tick it gives up and rests in the cell west of where it started.
        bed(-10, 4, Direction.NORTH);
        stone(-10, 1, 1);
        stone(-10, 3, 0);
        SeniorVillager stuck = withPhase(-9.5, 0.5, 1);
        TestWorld.tick(level, 240);
        assertFalse(stuck.isSleeping());
        level.tick();
        assertTrue(stuck.isGroundResting());
        assertEquals(new BlockPos(-11, 1, 0), stuck.getSleepingPos().orElseThrow());
    }

    private SeniorVillager resting(double x, double z) {
        SeniorVillager senior = withPhase(x, z, 1);
        level.tick();
        assertTrue(senior.isGroundResting());
        return senior;
    }

    /**
     * Forces the rest-phase counter by saving the senior, overwriting SeniorPhaseTicks and loading
     * the result back into the same entity; a value of 1 lets the rest begin on the next tick.
     */
    private SeniorVillager withPhase(double x, double z, int phaseTicks) {
        SeniorVillager senior = TestWorld.spawn(level, GroxsVillagers.SENIOR_VILLAGER.get(), EntitySpawnReason.SPAWN_ITEM_USE, x, 1, z);
        ValueOutput saved = save(senior);
        saved.putInt("SeniorPhaseTicks", phaseTicks);
        senior.load(new ValueInput(saved.values()));
        return senior;
    }

    private static ValueOutput save(SeniorVillager senior) {
        ValueOutput output = new ValueOutput();
        senior.saveWithoutId(output);
        return output;
    }

    /**
     * Places the head at height 1 and the foot one block opposite to facing, using the default
     * state for the foot.
     */
    private void bed(int x, int z, Direction facing) {
        BlockPos head = new BlockPos(x, 1, z);
        var state = Blocks.RED_BED.defaultBlockState().setValue(BedBlock.FACING, facing);
        level.setBlockAndUpdate(head, state.setValue(BedBlock.PART, BedPart.HEAD));
        level.setBlockAndUpdate(head.relative(facing.getOpposite()), state);
    }

    private void stone(int x, int y, int z) {
        level.setBlockAndUpdate(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState());
    }

    private static EntityRenderState render(SeniorVillager senior) {
        return render(senior, new SubmitNodeCollector());
    }

    /**
     * Renders at partial tick 0 and returns the render state, so tests can read fields such as
     * shadowRadius and bedOrientation.
     */
    private static EntityRenderState render(SeniorVillager senior, SubmitNodeCollector collector) {
        return Minecraft.getInstance().getEntityRenderDispatcher().render(senior, 0, new PoseStack(), collector);
    }
}
