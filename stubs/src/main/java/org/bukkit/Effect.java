// Stand-in (stubs/) of Bukkit's effects that a player can be shown.
package org.bukkit;

public enum Effect {
	CLICK1(null), ENDER_SIGNAL(null), MOBSPAWNER_FLAMES(null), STEP_SOUND(Material.class);

	private final Class<?> data;

	Effect(Class<?> data) { this.data = data; }

	/** The type of data the effect takes, or null when it takes none. */
	public Class<?> getData() { return data; }
}
