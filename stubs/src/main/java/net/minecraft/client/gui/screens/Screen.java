// Stand-in for Minecraft's Screen: a titled screen that builds its widgets in init.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import org.jspecify.annotations.Nullable;

public class Screen {
    protected final Component title;
    protected @Nullable Minecraft minecraft;

    protected Screen(Component title) {
        this.title = title;
    }

    public final void init(Minecraft minecraft) {
        this.minecraft = minecraft;
        init();
    }

    protected void init() {
    }

    public void removed() {
    }
}
