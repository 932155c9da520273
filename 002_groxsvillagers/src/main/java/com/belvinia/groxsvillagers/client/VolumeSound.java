/*
 * Wraps another sound and forwards every ISound query to it, except volume, which returns the
 * wrapped volume times a multiplier fixed at construction.
 */
package com.belvinia.groxsvillagers.client;

import net.minecraft.client.audio.ISound;
import net.minecraft.client.audio.Sound;
import net.minecraft.client.audio.SoundEventAccessor;
import net.minecraft.client.audio.SoundHandler;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;

public class VolumeSound implements ISound {

	private final ISound delegate;
	private final float multiplier;

	/**
	 * The multiplier is captured once, so a later config sync affects only sounds wrapped after
	 * it.
	 */
	public VolumeSound(ISound delegate, float multiplier) {
		this.delegate = delegate;
		this.multiplier = multiplier;
	}

	@Override
	public ResourceLocation func_147650_b() {
		return delegate.func_147650_b();
	}

	@Override
	public SoundEventAccessor func_184366_a(SoundHandler handler) {
		return delegate.func_184366_a(handler);
	}

	@Override
	public Sound func_184364_b() {
		return delegate.func_184364_b();
	}

	@Override
	public SoundCategory func_184365_d() {
		return delegate.func_184365_d();
	}

	@Override
	public boolean func_147657_c() {
		return delegate.func_147657_c();
	}

	@Override
	public int func_147652_d() {
		return delegate.func_147652_d();
	}

	@Override
	public float func_147653_e() {
		// Example: a wrapped volume of 0.8 with multiplier 1.5 gives 1.2, and a multiplier of 0
		// gives 0.
		return delegate.func_147653_e() * multiplier;
	}

	@Override
	public float func_147655_f() {
		return delegate.func_147655_f();
	}

	@Override
	public float func_147649_g() {
		return delegate.func_147649_g();
	}

	@Override
	public float func_147654_h() {
		return delegate.func_147654_h();
	}

	@Override
	public float func_147651_i() {
		return delegate.func_147651_i();
	}

	@Override
	public AttenuationType func_147656_j() {
		return delegate.func_147656_j();
	}

}
