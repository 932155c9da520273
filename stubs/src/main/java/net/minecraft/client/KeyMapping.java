// Stand-in for Minecraft's KeyMapping: a bound key with its held state and queued clicks.
package net.minecraft.client;

import net.minecraft.client.input.KeyEvent;

public class KeyMapping {
    private final String name;
    private final int key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int key) {
        this.name = name;
        this.key = key;
    }

    public boolean matches(KeyEvent event) {
        return event.key() == key;
    }

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    // A press as the game's input handler sees it: held down and one click queued.
    public void press() {
        down = true;
        clickCount++;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }
}
