/*
 * Drives a client-side rider of a fat villager through the mod's input event handlers. The player
 * mounts by interacting while sneaking. sprint posts a movement-input update with only the sprint
 * key set as given, and swallowed reports whether an interaction key event was cancelled without a
 * hand swing. Manual sprint turns on when the key goes from released to held, and a control
 * payload of 2 turns it off until a fresh press. While riding, use, pick and attack are swallowed
 * and drop is cleared. Attack starts a strong push and dismounts the rider, after which keys work
 * normally.
 */
package com.belvinia.groxsvillagers;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvinia.groxsvillagers.client.FatVillagerFirstPersonAnimation;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Input;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;

class FatVillagerInputTest {
    private final Minecraft mc = Minecraft.getInstance();
    private LocalPlayer player;

    @Test
    void riderInputPushesSyncsSprintAndSwallowsKeys() {
        ServerLevel level = TestWorld.flat();
        FatVillager villager = TestWorld.spawn(level, GroxsVillagers.FAT_VILLAGER.get(), EntitySpawnReason.SPAWN_ITEM_USE, 1.9, 1, 0.5);
        player = new LocalPlayer(level);
        player.snapTo(0.5, 1, 0.5, 0, 0);
        level.addFreshEntity(player);
        mc.player = player;
        try {
            player.setShiftKeyDown(true);
            player.interactOn(villager, InteractionHand.MAIN_HAND);
            player.setShiftKeyDown(false);
            TestWorld.tick(level, 1);
            sprint(false);
            sprint(true);
            assertTrue(villager.isManualSprinting());
            ClientPacketDistributor.sendToServer(new FatVillagerControlPayload(2));
            // The key is still held from the previous call, so there is no new press and the
            // payload's switch-off stands.
            sprint(true);
            assertFalse(villager.isManualSprinting());
            sprint(false);
            sprint(true);
            assertTrue(villager.isManualSprinting());

            assertTrue(swallowed(mc.options.keyUse));
            assertTrue(swallowed(mc.options.keyPickItem));
            assertFalse(villager.isPushed());
            mc.options.keyDrop.press();
            mc.options.keyDrop.press();
            // After two presses, a key event while riding must clear both the held state and the
            // queued clicks of drop.
            NeoForge.EVENT_BUS.post(new InputEvent.Key(new KeyEvent(81, 0, 0)));
            assertFalse(mc.options.keyDrop.isDown() || mc.options.keyDrop.consumeClick());

            assertTrue(swallowed(mc.options.keyAttack));
            assertTrue(FatVillagerFirstPersonAnimation.isPushPlaying(player));
            assertTrue(villager.isPushed() && villager.isStrongPush());
            assertNull(player.getVehicle());
            assertFalse(swallowed(mc.options.keyUse));
            mc.options.keyDrop.press();
            NeoForge.EVENT_BUS.post(new InputEvent.Key(new KeyEvent(81, 0, 0)));
            assertTrue(mc.options.keyDrop.consumeClick());
        } finally {
            mc.player = null;
            mc.options.keyDrop.setDown(false);
        }
    }

    private void sprint(boolean held) {
        MovementInputUpdateEvent event = new MovementInputUpdateEvent(player, player.input);
        // The event holds the same input object, so replacing keyPresses after building it is
        // still seen when the event is posted.
        player.input.keyPresses = new Input(false, false, false, false, false, false, held);
        NeoForge.EVENT_BUS.post(event);
    }

    private boolean swallowed(KeyMapping key) {
        InputEvent.InteractionKeyMappingTriggered event = NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(key, InteractionHand.MAIN_HAND));
        return event.isCanceled() && !event.shouldSwingHand();
    }
}
