package me.bralatro.enchanter;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs both parts share, run through the stand-in server on a temporary folder, with the
 * plug-in loaded from the test class path as a server loads it from its jar.
 */
abstract class EnchanterJobs {
	static final String TITLE = "§9Book Enchanter";

	@TempDir
	File folder;
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	Server server;
	JavaPlugin plugin;
	Player steve;

	@BeforeEach
	void start() throws Exception {
		start(false);
	}

	/** A new server on the same folder, as after a restart; Steve, an operator, joins. */
	void start(boolean economy) throws Exception {
		server = new Server(folder, new PrintStream(out, true, "UTF-8"));
		plugin = server.start(getClass().getClassLoader(), economy);
		steve = server.join("Steve", true);
	}

	/** What the server has shown since the last call. */
	String shown() {
		String text = new String(out.toByteArray(), StandardCharsets.UTF_8);
		out.reset();
		return text;
	}

	File data(String name) {
		return new File(folder, "plugins/BookEnchanter/" + name);
	}

	void command(String line) {
		server.dispatch(steve, line);
	}

	@Test
	void enableWritesTheFilesAndTheMenuOpens() {
		for (String name : new String[] { "config.yml", "permissions.yml", "disabled.yml", "messages_en.yml" }) {
			assertTrue(data(name).isFile(), name);
		}
		assertTrue(shown().contains("[BookEnchanter] " + TITLE));
		command("enchanter");
		assertEquals(TITLE, steve.getOpenInventory().getTitle());
		assertNull(steve.getOpenInventory().getItem(11));
		assertEquals("§aReady", steve.getOpenInventory().getItem(21).getItemMeta().getDisplayName());
	}
}
