// Stand-in (stubs/) of Bukkit's chat colours: each prints as the section sign and its code.
package org.bukkit;

public enum ChatColor {
	GREEN('a'), DARK_GREEN('2'), BOLD('l');

	private final char code;

	ChatColor(char code) { this.code = code; }

	@Override
	public String toString() { return "\u00A7" + code; }
}
