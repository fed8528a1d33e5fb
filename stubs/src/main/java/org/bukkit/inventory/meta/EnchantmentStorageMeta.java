// Stand-in (stubs/) of Bukkit's EnchantmentStorageMeta: the enchantments an enchanted book stores.
package org.bukkit.inventory.meta;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;

public class EnchantmentStorageMeta extends ItemMeta {
	private LinkedHashMap<Enchantment, Integer> stored = new LinkedHashMap<>();

	public Map<Enchantment, Integer> getStoredEnchants() { return new LinkedHashMap<>(stored); }

	public int getStoredEnchantLevel(Enchantment enchantment) {
		Integer level = stored.get(enchantment);
		return level == null ? 0 : level;
	}

	/** Stores the enchantment; past its maximum level only when the restriction is ignored. */
	public boolean addStoredEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
		if (!ignoreLevelRestriction && (level < 1 || level > enchantment.getMaxLevel())) return false;
		// Gives true even when that level was already stored, where Bukkit's gives true only when
		// the meta changed.
		stored.put(enchantment, level);
		return true;
	}

	public boolean removeStoredEnchant(Enchantment enchantment) { return stored.remove(enchantment) != null; }

	@Override
	@SuppressWarnings("unchecked")
	public EnchantmentStorageMeta clone() {
		EnchantmentStorageMeta copy = (EnchantmentStorageMeta) super.clone();
		copy.stored = (LinkedHashMap<Enchantment, Integer>) stored.clone();
		return copy;
	}

	@Override
	public String toString() { return super.toString() + " stores " + stored; }
}
