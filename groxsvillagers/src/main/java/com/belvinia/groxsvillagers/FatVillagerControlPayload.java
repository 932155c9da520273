/*
 * Network payload that carries a single int action for controlling a fat villager, with PUSH,
 * START_SPRINTING and STOP_SPRINTING as the defined values. STREAM_CODEC writes the action as a
 * var-int and rebuilds the record from it, and TYPE identifies the payload as
 * groxsvillagers:fat_villager_control.
 */
package com.belvinia.groxsvillagers;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record FatVillagerControlPayload(int action) implements CustomPacketPayload {
    public static final int PUSH = 0;
    public static final int START_SPRINTING = 1;
    public static final int STOP_SPRINTING = 2;

    public static final CustomPacketPayload.Type<FatVillagerControlPayload> TYPE = new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("groxsvillagers", "fat_villager_control"));
    /**
     * Var-int encoding fits small action values such as these into one byte.
     */
    public static final StreamCodec<ByteBuf, FatVillagerControlPayload> STREAM_CODEC = ByteBufCodecs.VAR_INT.map(FatVillagerControlPayload::new, FatVillagerControlPayload::action);

    @Override
    public CustomPacketPayload.Type<FatVillagerControlPayload> type() {
        return TYPE;
    }
}
