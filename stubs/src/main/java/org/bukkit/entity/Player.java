// Stand-in for the Bukkit server API, not the real one.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.StandInServer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

/**
 * An online player. What it receives is kept in received and printed, one line each; an operator has
 * every permission.
 */
public class Player implements CommandSender {

    public final List<String> received = new ArrayList<>();
    private final String name;
    private Location location;
    private boolean op;

    public Player(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    private void receive(String line) {
        received.add(line);
        System.out.println(StandInServer.ansi(name + " " + line));
    }

    @Override
    public void sendMessage(String message) {
        receive("chat: " + message);
    }

    public void sendTitle(String title, String subtitle) {
        receive("title: " + title + " | " + subtitle);
    }

    public boolean teleport(Location location) {
        this.location = location.clone();
        receive(String.format("teleport: %s %.1f %.1f %.1f", location.getWorld().getName(), location.getX(), location.getY(), location.getZ()));
        return true;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        receive("sound: " + sound);
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public boolean hasPermission(String name) {
        // Only the op flag decides here, so a non-operator is refused every permission, unlike
        // Bukkit, which also grants permissions whose default is true.
        return op;
    }
}
