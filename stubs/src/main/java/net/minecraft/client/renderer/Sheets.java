// Stand-in for Minecraft's Sheets: texture atlas ids.
package net.minecraft.client.renderer;

import net.minecraft.resources.Identifier;

public final class Sheets {
    public static final Identifier BED_SHEET = Identifier.fromNamespaceAndPath("minecraft", "textures/atlas/beds.png");

    private Sheets() {
    }
}
