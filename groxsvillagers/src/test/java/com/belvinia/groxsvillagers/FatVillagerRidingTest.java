/*
 * Tests grabbing and riding a fat villager. A sneaking use mounts the player, places the villager
 * ahead of them, and from then on the rider's movement input and control payloads steer it. setUp
 * builds a flat level with a LocalPlayer set as Minecraft's current player, and tearDown clears
 * that field. The helpers fat, grab and ride build up the same starting setup step by step: spawn,
 * spawn and grab, or grab then release sneak and tick once. The tests also cover refused grabs
 * (too far, wall, baby, already ridden), dropping the rider when too far away or without floor,
 * and blocking the rider's other actions.
 */
package com.belvinia.groxsvillagers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FatVillagerRidingTest {
    private static final InteractionHand HAND = InteractionHand.MAIN_HAND;
    private ServerLevel level;
    private LocalPlayer player;

    @BeforeEach
    void setUp() {
        level = TestWorld.flat();
        player = new LocalPlayer(level);
        level.addFreshEntity(player);
        Minecraft.getInstance().player = player;
    }

    @AfterEach
    void tearDown() {
        Minecraft.getInstance().player = null;
    }

    @Test
    void sneakUseGrabsTheVillagerAndTheRiderSteersIt() {
        // The villager starts 1.4 blocks east of the player. After the grab it sits at x 1.65,
        // which is 1.15 ahead of the player, and faces yaw -90.
        FatVillager villager = fat(1.9, 0.5);
        player.snapTo(0.5, 1, 0.5, 0, 0);
        player.setShiftKeyDown(true);
        assertEquals(InteractionResult.SUCCESS, player.interactOn(villager, HAND));
        assertSame(villager, player.getVehicle());
        assertEquals(1.65, villager.getX(), 1e-9);
        assertEquals(-90, villager.getYRot(), 1e-4);
        // Staying sneaked for three ticks keeps the mount, and the player stays at its own
        // position rather than being moved onto the villager.
        TestWorld.tick(level, 3);
        assertSame(villager, player.getVehicle());
        assertEquals(0.5, player.getX(), 1e-6);
        assertEquals(1.0, player.getY(), 1e-6);

        player.setShiftKeyDown(false);
        // Forward input with sneak released. The distance covered in ten ticks is the walking
        // baseline.
        player.zza = 1;
        double walked = moved(villager, 10);
        // After payload 1 the distance per ten ticks is about twice the walk (within 0.3). After
        // payload 2 it drops below 70% of the sprint distance.
        ClientPacketDistributor.sendToServer(new FatVillagerControlPayload(1));
        double sprinted = moved(villager, 10);
        ClientPacketDistributor.sendToServer(new FatVillagerControlPayload(2));
        assertEquals(2.0, sprinted / walked, 0.3);
        assertTrue(moved(villager, 10) < sprinted * 0.7);
        // Steering straight east leaves Z unchanged and keeps the rider 1.15 behind the villager
        // on X.
        assertEquals(0.5, villager.getZ(), 1e-9);
        assertEquals(villager.getX() - 1.15, player.getX(), 1e-6);

        // Strafe input turns the villager 3 degrees per tick, from -90 to -93. Reversing with
        // strafe still held turns it back the other way, to -87 after two ticks.
        player.xxa = 1;
        TestWorld.tick(level, 1);
        assertEquals(-93, villager.getYRot(), 1e-4);
        player.zza = -1;
        TestWorld.tick(level, 2);
        assertEquals(-87, villager.getYRot(), 1e-4);

        // Sneaking again while riding dismounts the player within one tick.
        player.setShiftKeyDown(true);
        TestWorld.tick(level, 1);
        assertNull(player.getVehicle());
    }

    @Test
    void onlyAReachableFreeAdultIsGrabbed() {
        // At 2.5 blocks a plain use still succeeds and sets the unhappy counter to 40. A sneak use
        // fails and does not move the villager.
        FatVillager villager = fat(3.0, 0.5);
        player.snapTo(0.5, 1, 0.5, 0, 0);
        assertEquals(InteractionResult.SUCCESS, player.interactOn(villager, HAND));
        assertNull(player.getVehicle());
        assertEquals(40, villager.getUnhappyCounter());
        player.setShiftKeyDown(true);
        assertEquals(InteractionResult.FAIL, player.interactOn(villager, HAND));
        assertEquals(3.0, villager.getX());

        // A stone block between player and villager makes the grab fail, and the villager's
        // initial shift lock stays off.
        level.setBlockAndUpdate(new BlockPos(1, 1, 5), Blocks.STONE.defaultBlockState());
        FatVillager walled = fat(2.0, 5.5);
        player.snapTo(0.5, 1, 5.5, 0, 0);
        assertEquals(InteractionResult.FAIL, player.interactOn(walled, HAND));
        assertFalse(walled.isInitialShiftLocked());

        // Sneak is still held from earlier. On a baby the use returns SUCCESS but does not mount.
        FatVillager baby = fat(-3.0, 0.5);
        baby.setBaby(true);
        player.snapTo(-4.0, 1, 0.5, 0, 0);
        assertEquals(InteractionResult.SUCCESS, player.interactOn(baby, HAND));
        assertNull(player.getVehicle());

        // A second player's sneak use on an already ridden villager returns SUCCESS without
        // mounting, so it keeps its one passenger.
        FatVillager ridden = ride(-8, -5);
        Player other = new Player(level);
        other.snapTo(-8, 1, -4, 0, 0);
        other.setShiftKeyDown(true);
        assertEquals(InteractionResult.SUCCESS, other.interactOn(ridden, HAND));
        assertNull(other.getVehicle());
        assertEquals(1, ridden.getPassengers().size());
    }

    @Test
    void theRiderIsDroppedWhenTooFarOrWithoutFloor() {
        // Moving the player 2.5 blocks away on Z drops the mount after one tick.
        grab(0.5, 0.5);
        player.setPos(0.5, 1, 3.0);
        TestWorld.tick(level, 1);
        assertNull(player.getVehicle());

        FatVillager other = grab(0.5, 5.5);
        // Removing the block under the player keeps the mount for eight ticks, and the next tick
        // drops it.
        level.removeBlock(new BlockPos(0, 0, 5), false);
        TestWorld.tick(level, 8);
        assertSame(other, player.getVehicle());
        TestWorld.tick(level, 1);
        assertNull(player.getVehicle());
    }

    @Test
    void ridingBlocksTheRidersActions() {
        // While riding, the player's block breaking, item use on blocks, item use and entity
        // interaction are all refused. The interact event is cancelled, and the target villager's
        // unhappy counter stays 0.
        FatVillager villager = ride(0.5, 0.5);
        BlockPos stone = new BlockPos(-3, 0, 0);
        assertFalse(player.startDestroyBlock(stone, Direction.UP));
        assertEquals(Blocks.STONE, level.getBlockState(stone).getBlock());
        assertEquals(InteractionResult.FAIL, player.useItemOn(HAND, stone, Direction.UP));
        assertEquals(InteractionResult.FAIL, player.useItem(HAND));
        Villager target = TestWorld.spawn(level, EntityType.VILLAGER, EntitySpawnReason.SPAWN_ITEM_USE, -3.5, 1, 3.5);
        assertEquals(InteractionResult.FAIL, player.interactOn(target, HAND));
        assertTrue(NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, HAND, target)).isCanceled());
        assertEquals(0, target.getUnhappyCounter());

        // Dropping the held stack is refused, all 3 bread stay in the inventory, and no item
        // entity appears.
        player.setItemInHand(HAND, new ItemStack(Items.BREAD, 3));
        assertFalse(player.drop(false));
        assertEquals(3, player.getInventory().countItem(Items.BREAD));
        assertTrue(level.getAllEntities().stream().noneMatch(ItemEntity.class::isInstance));

        // Attacking leaves the target at 20 health. Instead it pushes the ridden villager and
        // dismounts the player.
        player.attack(target);
        assertEquals(20, target.getHealth());
        assertTrue(villager.isPushed());
        assertNull(player.getVehicle());
    }

    /**
     * Spawns a fat villager at y 1, the height the tests use for the player as well.
     */
    private FatVillager fat(double x, double z) {
        return TestWorld.spawn(level, GroxsVillagers.FAT_VILLAGER.get(), EntitySpawnReason.SPAWN_ITEM_USE, x, 1, z);
    }

    /**
     * Spawns the villager 1.4 blocks east of the player and sneak-uses it. Sneak is left held, so
     * the caller is still in the grab state.
     */
    private FatVillager grab(double x, double z) {
        FatVillager villager = fat(x + 1.4, z);
        player.snapTo(x, 1, z, 0, 0);
        player.setShiftKeyDown(true);
        assertEquals(InteractionResult.SUCCESS, player.interactOn(villager, HAND));
        return villager;
    }

    /**
     * Releases sneak and ticks once, the same move that starts steering in the first test.
     */
    private FatVillager ride(double x, double z) {
        FatVillager villager = grab(x, z);
        player.setShiftKeyDown(false);
        TestWorld.tick(level, 1);
        return villager;
    }

    /**
     * Returns the signed change in X over the given ticks, which is positive while the villager
     * moves east.
     */
    private double moved(FatVillager villager, int ticks) {
        double x = villager.getX();
        TestWorld.tick(level, ticks);
        return villager.getX() - x;
    }
}
