// Stand-in (stubs/) of Bukkit's static entry point: the server that is running now.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;

public final class Bukkit {
	private static Server server;

	public static Server getServer() { return server; }

	public static void setServer(Server running) { server = running; }

	public static Collection<Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
}
