// Stand-in (stubs/) of Bukkit's ItemStack: a material, its enchantments and its meta.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
	private final Material type;
	private LinkedHashMap<Enchantment, Integer> enchantments = new LinkedHashMap<>();
	private ItemMeta meta;

	public ItemStack(Material type) { this.type = type; }

	public Material getType() { return type; }

	/** A copy of the meta; an EnchantmentStorageMeta for an enchanted book. */
	public ItemMeta getItemMeta() {
		if (meta != null) return meta.clone();
		return type == Material.ENCHANTED_BOOK ? new EnchantmentStorageMeta() : new ItemMeta();
	}

	/** Stores a copy of the meta. */
	public void setItemMeta(ItemMeta itemMeta) { meta = itemMeta == null ? null : itemMeta.clone(); }

	public boolean hasItemMeta() { return meta != null || !enchantments.isEmpty(); }

	/**
	 * Adds them one by one; at a level outside 1 to the maximum, or one that does not fit this item,
	 * it throws, and those added before it stay.
	 */
	public void addEnchantments(Map<Enchantment, Integer> add) {
		for (Map.Entry<Enchantment, Integer> entry : add.entrySet()) {
			Enchantment enchantment = entry.getKey();
			if (entry.getValue() < 1 || entry.getValue() > enchantment.getMaxLevel()) {
				throw new IllegalArgumentException("Enchantment level is either too low or too high");
			}
			if (!enchantment.canEnchantItem(this)) {
				throw new IllegalArgumentException("Cannot apply " + enchantment.getName() + " to " + type);
			}
			enchantments.put(enchantment, entry.getValue());
		}
	}

	public void addUnsafeEnchantments(Map<Enchantment, Integer> add) { enchantments.putAll(add); }

	@Override
	@SuppressWarnings("unchecked")
	public ItemStack clone() {
		try {
			ItemStack copy = (ItemStack) super.clone();
			copy.enchantments = (LinkedHashMap<Enchantment, Integer>) enchantments.clone();
			copy.meta = meta == null ? null : meta.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public String toString() {
		String text = meta == null ? type.name() : type.name() + meta;
		return enchantments.isEmpty() ? text : text + " " + enchantments;
	}
}
