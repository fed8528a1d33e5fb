// Stand-in (stubs/) of Bukkit's CommandSender: whoever can run a command and be told something.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);
}
