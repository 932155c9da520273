/*
 * Tests the roll a riding player launches on a fat villager, and the villager's hard landing. ride
 * spawns a fat villager 1.4 blocks along +x from the player, mounts it while sneaking and ticks
 * once. send posts a control payload, and roll ticks until the push ends and returns the distance
 * moved along x. Attacking or action 0 starts a roll, strengthened by a prior action 1. The roll
 * dismounts the rider, hurts mobs in its path, breaks walls only with mob griefing, and stops when
 * the villager falls. land returns the fall distance from which crush damage, knockback reach and
 * crater are checked.
 */
package com.belvinia.groxsvillagers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Random;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.behavior.VillagerMakeLove;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gamerules.GameRules;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FatVillagerPushTest {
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
        GroxsVillagersClientConfig.INSTANCE.villagerSoundsVolumePercent.set(100.0);
    }

    @Test
    void anAttackOrPayloadLaunchesARollThatHurtsMobsInItsPath() {
        FatVillager villager = ride(-14, 0.5);
        Villager mob = TestWorld.spawn(level, EntityType.VILLAGER, EntitySpawnReason.SPAWN_ITEM_USE, -8.85, 1, 0.5);
        // The attack itself leaves the mob at full health and only triggers the roll: the rider
        // dismounts and entity event 68 is broadcast.
        player.attack(mob);
        assertEquals(20, mob.getHealth());
        assertNull(player.getVehicle());
        assertEquals(List.of(new ServerLevel.EntityEvent(villager, (byte) 68)), level.entityEvents);
        // A normal roll covers 10 blocks and costs the mob in its path 15 health. A strong roll
        // covers 20 and takes 25 from a fat villager's 60.
        assertEquals(10, roll(villager), 1e-9);
        assertEquals(5, mob.getHealth());
        assertTrue(mob.getX() > -8.0);

        FatVillager strong = ride(-14, 5.5);
        FatVillager hit = fat(-5.85, 5.5);
        send(1);
        send(0);
        assertEquals(20, roll(strong), 1e-9);
        assertEquals(35, hit.getHealth());

        GroxsVillagersClientConfig.INSTANCE.villagerSoundsVolumePercent.set(150.0);
        List<SoundInstance> played = Minecraft.getInstance().getSoundManager().played();
        int before = played.size();
        villager.handleEntityEvent((byte) 68);
        // Event 68 plays nothing on the server level. On a client level it plays the scream, and
        // at 150% volume it comes out at 0.75, so the base volume is 0.5.
        assertEquals(before, played.size());
        fatIn(new ClientLevel()).handleEntityEvent((byte) 68);
        assertEquals(GroxsVillagers.VILLAGER_SCREAM.get(), played.get(before).sound());
        assertEquals(0.75F, played.get(before).volume());
    }

    @Test
    void aRollStopsWhenFallingAndIgnoresStrayPayloads() {
        FatVillager villager = ride(11.85, 0.5);
        // Actions 3 and -1 start nothing, and neither does an action sent after the rider has
        // dismounted.
        send(3);
        send(-1);
        assertFalse(villager.isPushed() || villager.isManualSprinting());
        player.stopRiding();
        send(0);
        assertFalse(villager.isPushed());
        FatVillager falling = ride(11.85, 5.5);
        send(1);
        send(0);
        double rolled = roll(falling);
        // Starting near the floor's edge, the strong roll ends after 10 to 17 blocks with the
        // villager falling below y -2, well short of a strong roll's 20.
        assertTrue(rolled > 10 && rolled < 17, "rolled " + rolled);
        assertTrue(falling.getY() < -2);
    }

    @Test
    void hittingAWallBreaksAHoleOnlyWithMobGriefing() {
        for (int z = -3; z <= 10; z++) {
            for (int y = 1; y <= 3; y++) {
                level.setBlockAndUpdate(new BlockPos(0, y, z), Blocks.STONE.defaultBlockState());
                level.setBlockAndUpdate(new BlockPos(1, y, z), Blocks.STONE.defaultBlockState());
            }
        }
        FatVillager villager = ride(-6, 0.5);
        send(0);
        roll(villager);
        // One roll breaks 5 blocks in the first wall column, the floor under x 0 among them, and
        // they drop as a single stack of 5 stone.
        assertEquals(List.of(5), stoneDrops());
        assertEquals(5, dug(0, 1, 0, 3, -3, 2));
        assertTrue(air(0, 1, 0) && air(0, 0, 0) && !air(0, 1, 2));

        FatVillager strong = ride(-6, 4.5);
        send(1);
        send(0);
        roll(strong);
        // The strong roll goes through both wall columns, leaving 9 and 5 air blocks in its lane.
        assertEquals(9, dug(0, 0, 0, 3, 3, 6));
        assertEquals(5, dug(1, 1, 0, 3, 3, 6));

        level.getGameRules().set(GameRules.MOB_GRIEFING, false);
        FatVillager tame = ride(-6, 8.5);
        send(0);
        // Without mob griefing the roll stops against the wall: from -6 + 1.4 = -4.6 it moves
        // 4.55, to -0.05, and breaks nothing.
        assertEquals(4.55, roll(tame), 1e-6);
        assertEquals(0, dug(0, 1, 0, 3, 7, 10));
    }

    @Test
    void aHardLandingCrushesKnocksBackAndDigsACrater() {
        for (int x = -6; x <= 6; x++) {
            for (int z = -6; z <= 6; z++) {
                level.setBlockAndUpdate(new BlockPos(x, -1, z), Blocks.STONE.defaultBlockState());
            }
        }
        FatVillager under = fat(0.5, 0.5);
        Villager near = TestWorld.spawn(level, EntityType.VILLAGER, EntitySpawnReason.SPAWN_ITEM_USE, 2.5, 1, 0.5);
        Villager far = TestWorld.spawn(level, EntityType.VILLAGER, EntitySpawnReason.SPAWN_ITEM_USE, 6.5, 1, 0.5);
        FatVillager villager = fatAt(0.5, 22, 0.5);
        double fall = land(villager);
        // The reach grows with the root of the fall above 3 blocks. A fatal fall of 19, for
        // example, gives 1.2 + 4 × 0.55 = 3.4.
        double radius = 1.2 + Math.sqrt(fall - 3) * 0.55;
        assertEquals(60 - (30 + 1.5 * (fall - 3)), under.getHealth(), 1e-4);
        // Knockback damage is 5 + 1.5 × √(fall − 3), scaled by 1 − 0.75 × distance / (radius + 1).
        // Here the distance is 2, while the villager 6 blocks away is untouched and the lander
        // itself takes no damage.
        assertEquals(20 - (5 + Math.sqrt(fall - 3) * 1.5) * (1 - 2 / (radius + 1) * 0.75), near.getHealth(), 1e-4);
        assertTrue(near.getDeltaMovement().x > 0.5);
        assertEquals(20, far.getHealth());
        assertEquals(60, villager.getHealth());
        // All crater blocks drop as one stone stack whose count equals the air found in the floor
        // layers.
        assertEquals(List.of(dug(-6, 6, -1, 0, -6, 6)), stoneDrops());
        assertTrue(air(3, 0, 0) && air(0, -1, 0) && !air(3, -1, 0) && !air(4, 0, 0));

        level.getGameRules().set(GameRules.MOB_GRIEFING, false);
        FatVillager crushed = fat(10.5, 10.5);
        FatVillager second = fatAt(10.5, 11, 10.5);
        float health = 60 - (float) (30 + 1.5 * (land(second) - 3));
        assertEquals(health, crushed.getHealth(), 1e-4);
        assertFalse(air(10, 0, 10));
        // A second landing about 21 ticks after the first does no crush damage, but one 10 ticks
        // later kills the already hurt villager.
        TestWorld.tick(level, 21);
        second.setPos(10.5, 11, 10.5);
        land(second);
        assertEquals(health, crushed.getHealth(), 1e-4);
        TestWorld.tick(level, 10);
        second.setPos(10.5, 11, 10.5);
        land(second);
        assertTrue(crushed.isDeadOrDying());

        level.getGameRules().set(GameRules.MOB_GRIEFING, true);
        FatVillager baby = fatAt(-10.5, 22, -10.5);
        baby.setBaby(true);
        FatVillager crushedByBaby = fat(-10.5, -10.5);
        level.setBlockAndUpdate(new BlockPos(-11, -1, -11), Blocks.STONE.defaultBlockState());
        // A baby's landing crushes for half the adult damage and digs a smaller crater.
        assertEquals(60 - (30 + 1.5 * (land(baby) - 3)) / 2, crushedByBaby.getHealth(), 1e-4);
        assertTrue(air(-11, 0, -10) && air(-10, 0, -10) && !air(-9, 0, -11) && !air(-11, -1, -11));
    }

    @Test
    void babiesTakeTheirTypeFromBiomeSelfOrPartner() {
        level.setBiome(Biomes.REGISTRY.getOrThrow(Biomes.SNOWY_PLAINS));
        FatVillager villager = fat(0.5, 0.5);
        FatVillager partner = fat(2.5, 0.5);
        villager.setVillagerData(villager.getVillagerData().withType(BuiltInRegistries.VILLAGER_TYPE.getOrThrow(VillagerType.DESERT)));
        partner.setVillagerData(partner.getVillagerData().withType(BuiltInRegistries.VILLAGER_TYPE.getOrThrow(VillagerType.JUNGLE)));
        // Both randoms start from seed 5, so each breed's roll is predicted only if the villager
        // draws one nextDouble per breed. Below 0.5 the baby takes the biome's snow type, below
        // 0.75 the parent's desert type, and otherwise the partner's jungle type.
        villager.getRandom().setSeed(5);
        Random rolls = new Random(5);
        for (int i = 0; i < 20; i++) {
            double roll = rolls.nextDouble();
            FatVillager baby = assertInstanceOf(FatVillager.class, VillagerMakeLove.breed(level, villager, partner));
            assertTrue(baby.getVillagerData().type().is(roll < 0.5 ? VillagerType.SNOW : roll < 0.75 ? VillagerType.DESERT : VillagerType.JUNGLE));
        }
    }

    private FatVillager fat(double x, double z) {
        return fatAt(x, 1, z);
    }

    private FatVillager fatAt(double x, double y, double z) {
        return TestWorld.spawn(level, GroxsVillagers.FAT_VILLAGER.get(), EntitySpawnReason.SPAWN_ITEM_USE, x, y, z);
    }

    private FatVillager fatIn(ClientLevel client) {
        return GroxsVillagers.FAT_VILLAGER.get().create(client, EntitySpawnReason.SPAWN_ITEM_USE);
    }

    private FatVillager ride(double x, double z) {
        FatVillager villager = fat(x + 1.4, z);
        player.snapTo(x, 1, z, 0, 0);
        player.setShiftKeyDown(true);
        player.interactOn(villager, InteractionHand.MAIN_HAND);
        player.setShiftKeyDown(false);
        TestWorld.tick(level, 1);
        return villager;
    }

    private double roll(FatVillager villager) {
        double x = villager.getX();
        // At most 40 ticks, and the roll must be over by then.
        for (int i = 0; i < 40 && villager.isPushed(); i++) {
            level.tick();
        }
        assertFalse(villager.isPushed());
        return villager.getX() - x;
    }

    private double land(FatVillager villager) {
        double fall;
        int ticks = 0;
        do {
            // The fall distance is read before each tick, so the value returned is the one from
            // the last airborne tick, taken before landing resets it. The loop stops after 100
            // ticks.
            fall = villager.fallDistance;
            level.tick();
        } while (!villager.onGround() && ++ticks < 100);
        return fall;
    }

    /**
     * Counts air blocks in the inclusive box; note the argument order is x range, then y range,
     * then z range.
     */
    private int dug(int x0, int x1, int y0, int y1, int z0, int z1) {
        int count = 0;
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(x0, y0, z0), new BlockPos(x1, y1, z1))) {
            count += level.getBlockState(pos).isAir() ? 1 : 0;
        }
        return count;
    }

    private boolean air(int x, int y, int z) {
        return level.getBlockState(new BlockPos(x, y, z)).isAir();
    }

    private static void send(int action) {
        ClientPacketDistributor.sendToServer(new FatVillagerControlPayload(action));
    }

    private List<Integer> stoneDrops() {
        return level.getAllEntities().stream().filter(ItemEntity.class::isInstance).map(e -> ((ItemEntity) e).getItem())
                .filter(stack -> stack.is(Items.STONE)).map(ItemStack::getCount).toList();
    }
}
