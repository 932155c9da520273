// Stand-in for Minecraft's EntityDataSerializer: names the value type of a synced data slot.
package net.minecraft.network.syncher;

public record EntityDataSerializer<T>(Class<T> type) {
}
