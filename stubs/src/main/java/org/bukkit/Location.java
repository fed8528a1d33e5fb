// Stand-in (stubs/) of a place in a world; the stub server has no world, so it holds nothing.
package org.bukkit;

public class Location {
}
