// Stand-in for the Bukkit server API, not the real one.
package org.bukkit.generator;

public interface WorldInfo {
    String getName();
}
