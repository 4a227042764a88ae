// Stand-in for the Bukkit server API, not the real one.
package org.bukkit;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Answers for the stand-in server that was started last.
 */
public final class Bukkit {

    static StandInServer server;

    public static CommandSender getConsoleSender() {
        return server.console;
    }

    /** Finds a world by its name, in any case. */
    public static World getWorld(String name) {
        return server.worlds.stream().filter(world -> world.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public static List<World> getWorlds() {
        return server.worlds;
    }

    public static BukkitScheduler getScheduler() {
        return server.scheduler;
    }

    public static String getBukkitVersion() {
        return "1.20.4-R0.1-SNAPSHOT";
    }
}
