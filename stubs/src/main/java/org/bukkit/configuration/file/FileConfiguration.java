// Stand-in (stubs/) of Bukkit's FileConfiguration: the values of a configuration file.
package org.bukkit.configuration.file;

import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {
	protected FileConfiguration(Map<?, ?> values) { super(values); }
}
