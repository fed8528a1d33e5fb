// The stub server's console: java -jar <stubs jar> <plug-in jar>, from a server folder. It enables
// the GemsEconomy stand-in and the plug-in, lets the operator Steve join, then reads lines until
// "stop"; after each line one second (20 ticks) of scheduled tasks runs.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Console {
	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.out.println("Usage: java -jar stubs.jar <plug-in jar>");
			return;
		}
		Server server = new Server(new File("."), System.out);
		server.start(new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() }, Console.class.getClassLoader()), true);
		Player steve = server.join("Steve", true);
		System.out.println("Steve joined. Verbs: /command, give MATERIAL, hold N, put SLOT, click SLOT, close, inv, op, deop, stop; any other line is a console command.");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); server.tick(20)) {
			String[] words = line.trim().split(" +");
			try {
				if (line.startsWith("/")) server.dispatch(steve, line.substring(1));
				else if (words[0].equals("give")) steve.getInventory().addItem(new ItemStack(Material.valueOf(words[1])));
				else if (words[0].equals("hold")) steve.getInventory().setHeldItemSlot(Integer.parseInt(words[1]));
				else if (words[0].equals("put") || words[0].equals("click")) steve.click(Integer.parseInt(words[1]), words[0].equals("put"));
				else if (words[0].equals("close")) steve.closeInventory();
				else if (words[0].equals("op") || words[0].equals("deop")) steve.setOp(words[0].equals("op"));
				else if (words[0].equals("inv")) {
					print("Steve's inventory, holding slot " + steve.getInventory().getHeldItemSlot(), steve.getInventory());
					Inventory menu = steve.getOpenInventory().getTopInventory();
					// This check works only because this stub's getOpenInventory gives the
					// player's own inventory as the top when no menu is open; in Bukkit the top
					// inventory of that view is the crafting grid, which is not a PlayerInventory.
					if (menu instanceof PlayerInventory) System.out.println("No menu open");
					else print("Menu '" + menu.getTitle() + "'", menu);
				} else if (!line.trim().isEmpty()) server.dispatch(server.getConsoleSender(), line);
			} catch (RuntimeException e) {
				System.out.println("Error: " + e);
			}
		}
	}

	/** Lists the items; a menu's empty slots are listed too. */
	private static void print(String heading, Inventory inventory) {
		System.out.println(heading + ":");
		for (int slot = 0; slot < inventory.getSize(); slot++) {
			ItemStack item = inventory.getItem(slot);
			if (item != null || !(inventory instanceof PlayerInventory)) System.out.println("  " + slot + ": " + (item == null ? "empty" : item));
		}
	}
}
