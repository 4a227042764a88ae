// Stand-in for the Bukkit server API, not the real one.
package org.bukkit.scheduler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Runs tasks on the server's main thread, which takes them from mainThread in turn.
 */
public class BukkitScheduler {

    public final BlockingQueue<Runnable> mainThread = new LinkedBlockingQueue<>();

    public void runTask(JavaPlugin plugin, Runnable task) {
        mainThread.add(task);
    }
}
