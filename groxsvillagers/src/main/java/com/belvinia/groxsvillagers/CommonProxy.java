/*
 * Default proxy whose hooks do nothing; ClientProxy overrides both.
 */
package com.belvinia.groxsvillagers;

public class CommonProxy {

	public void preInit() {
	}

	public void init() {
	}
}
