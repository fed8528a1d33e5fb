// Stand-in (stubs/) of Bukkit's effects that a player can be shown.
package org.bukkit;

public enum Effect {
	CLICK1, ENDER_SIGNAL, MOBSPAWNER_FLAMES, STEP_SOUND;
}
