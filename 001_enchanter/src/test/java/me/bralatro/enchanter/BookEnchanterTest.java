package me.bralatro.enchanter;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class BookEnchanterTest extends EnchanterJobs {

	@Test
	void reloadTellsToRestart() {
		command("enchanter reload");
		assertTrue(shown().contains("[to Steve] §4Please restart your server"));
	}
}
