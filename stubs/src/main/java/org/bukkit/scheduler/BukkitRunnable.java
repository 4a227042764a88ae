// Stand-in for the Bukkit server API, not the real one.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A task that can be cancelled before it starts.
 */
public abstract class BukkitRunnable implements Runnable {

    private boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public void runTask(JavaPlugin plugin) {
        Bukkit.getScheduler().runTask(plugin, () -> {
            if (!cancelled) {
                run();
            }
        });
    }
}
