/*
 * Runs the shared tests with this part's update texts and checks that reload replies asking Steve
 * to restart the server.
 */
package me.bralatro.enchanter;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class BookEnchanterTest extends EnchanterTestBase {

	String newVersion() {
		return "New version is avaible! Please download!";
	}

	String sameVersion() {
		return PREFIX + "§aThis is the newest version :)";
	}

	@Test
	void reloadTellsToRestart() {
		command("enchanter reload");
		assertTrue(shown().contains("[to Steve] §4Please restart your server"));
	}
}
