// Stand-in for NeoForge's ClientPacketDistributor: sends a payload through a netty buffer to its server handler.
package net.neoforged.neoforge.client.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        send(payload);
        for (CustomPacketPayload other : payloads) {
            send(other);
        }
    }

    /**
     * Skips the network: encodes and decodes in memory, then runs the server handler at once on
     * this thread, with the client's own player as sender.
     */
    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void send(T payload) {
        PayloadRegistrar.Registration<T> registration = PayloadRegistrar.serverbound((CustomPacketPayload.Type<T>) payload.type());
        ByteBuf buffer = Unpooled.buffer();
        try {
            registration.codec().encode(buffer, payload);
            T received = registration.codec().decode(buffer);
            Player sender = Minecraft.getInstance().player;
            registration.handler().handle(received, () -> sender);
        } finally {
            buffer.release();
        }
    }
}
