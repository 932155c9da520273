// Stand-in for Minecraft's SoundInstance: a sound to play with its source, volume and pitch.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
    SoundEvent sound();

    SoundSource source();

    float volume();

    float pitch();
}
