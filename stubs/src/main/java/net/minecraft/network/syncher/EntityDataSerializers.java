// Stand-in for Minecraft's EntityDataSerializers: the serializers of the synced data slots in use.
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>(Boolean.class);

    private EntityDataSerializers() {
    }
}
