// Stand-in (stubs/) of Bukkit's PluginDescriptionFile: what a plugin.yml says.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public class PluginDescriptionFile {
	private final Map<String, Object> yml;

	/**
	 * Checks nothing; Bukkit's throws InvalidDescriptionException when name, version or main is
	 * missing.
	 */
	public PluginDescriptionFile(Map<String, Object> yml) { this.yml = yml; }

	public String getName() { return String.valueOf(yml.get("name")); }

	public String getVersion() { return String.valueOf(yml.get("version")); }

	public String getMain() { return String.valueOf(yml.get("main")); }

	public List<String> getSoftDepend() {
		Object list = yml.get("softdepend");
		return list instanceof List ? new ArrayList<>((List<String>) list) : Collections.<String>emptyList();
	}

	public Set<String> getCommands() {
		Object commands = yml.get("commands");
		return commands instanceof Map ? ((Map<String, Object>) commands).keySet() : Collections.<String>emptySet();
	}
}
