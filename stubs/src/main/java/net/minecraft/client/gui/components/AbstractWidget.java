// Stand-in for Minecraft's AbstractWidget: position, size, message and tooltip of a widget.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;
import org.jspecify.annotations.Nullable;

/**
 * Holds only layout, message and tooltip, while Minecraft's AbstractWidget also renders and takes
 * input.
 */
public abstract class AbstractWidget {
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    private Component message;
    private @Nullable Tooltip tooltip;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    public @Nullable Tooltip getTooltip() {
        return tooltip;
    }

    public void setTooltip(@Nullable Tooltip tooltip) {
        this.tooltip = tooltip;
    }
}
