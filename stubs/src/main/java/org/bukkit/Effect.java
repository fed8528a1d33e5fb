// Stand-in (stubs/) of Bukkit's effects that a player can be shown.
package org.bukkit;

public enum Effect {
	CLICK1, ENDER_SIGNAL, MOBSPAWNER_FLAMES;

	/** The type of data the effect takes; none of these takes any. */
	public Class<?> getData() { return null; }
}
