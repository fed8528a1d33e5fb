/*
 * Wraps one ItemStack of a material; setName sets the display name on its meta and stores the meta
 * back, since Bukkit's getItemMeta returns a copy, then returns the builder for chaining.
 */
package me.bralatro.enchanter.utils;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Builds the named items of the enchanter menu.
 */
public class ItemBuilder {

    private ItemStack item;

    public ItemBuilder(Material material) {
        this.item = new ItemStack(material);
    }

    public ItemBuilder setName(String name) {
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        item.setItemMeta(meta);
        return this;
    }

    public ItemStack toItemStack() {
        return item;
    }
}
