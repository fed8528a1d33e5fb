// Stand-in (stubs/) of Bukkit's Listener.
package org.bukkit.event;

public interface Listener {
}
