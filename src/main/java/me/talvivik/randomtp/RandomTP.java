/*
 * Random-teleport plugin entry point: it loads the config-driven chat prefixes, registers the rtp
 * command handler and runs random teleports. A teleport request schedules a main-thread task that
 * tries up to 1000 random spots in the configured coordinate range. Each spot is checked for solid
 * ground and two free blocks, and the first spot that passes gets a further task that sends the
 * message, teleports the player and plays the sound. The command class and sendMessageWithTitle
 * reach the config and prefixes through the static plugin reference, so both rely on onEnable
 * having run first.
 */
package me.talvivik.randomtp;

import java.util.concurrent.ThreadLocalRandom;

import me.talvivik.randomtp.commands.PluginCommand;
import me.talvivik.randomtp.utils.GradientUtil;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class RandomTP extends JavaPlugin implements Listener {
    
    private static RandomTP plugin;
    /**
     * Holds only the task from the most recent teleport request; onDisable cancels that one if it
     * is set.
     */
    private static BukkitRunnable teleportTask;
    /**
     * Both prefixes are parsed only in onEnable, so the reload subcommand's reloadConfig leaves
     * them unchanged.
     */
    public String prefix;
    public String titlePrefix;
    
    public static RandomTP getPlugin() {
        return plugin;
    }
    
    @Override
    public void onEnable() {
        plugin = this;
        // Writes the bundled config only when none exists, and must come before the getConfig
        // reads below.
        saveDefaultConfig();
        prefix = GradientUtil.parseGradientTags(getConfig().getString("prefix"));
        titlePrefix = GradientUtil.parseGradientTags(getConfig().getString("title-prefix"));
        PluginCommand cmd = new PluginCommand();
        getCommand("rtp").setExecutor(cmd);
        getCommand("rtp").setTabCompleter(cmd);
        Bukkit.getConsoleSender().sendMessage("[" + getName() + "] Plugin " + ChatColor.GREEN + "enabled.");
    }
    
    @Override
    public void onDisable() {
        if (teleportTask != null) {
            teleportTask.cancel();
        }
    }
    
    public void teleportPlayerRandomly(Player player, World world) {
        // The bounds are read once per request and reused by every attempt. nextInt takes min
        // inclusive and max exclusive, and it throws if min is not below max.
        int min = getConfig().getInt("settings.min-coord");
        int max = getConfig().getInt("settings.max-coord");
        
        teleportTask = new BukkitRunnable() {
            @Override
            public void run() {
                // The searching text is shown once per request, before any spot is tried. Its '&'
                // codes are translated first, then its gradient tags.
                String msg = ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.searching"));
                
                if (getConfig().getBoolean("messages.use-title-for-teleporting-message")) {
                    player.sendTitle(titlePrefix, GradientUtil.parseGradientTags(msg));
                } else {
                    player.sendMessage(prefix + GradientUtil.parseGradientTags(msg));
                }
                
                // The loop ends when a spot is accepted, or without a teleport after 1000 tries.
                for (int attempt = 0; attempt < 1000; attempt++) {
                    // Further down, x >> 4 turns a block coordinate into its chunk coordinate; for
                    // example x = -17 gives chunk -2.
                    int x = ThreadLocalRandom.current().nextInt(min, max);
                    int z = ThreadLocalRandom.current().nextInt(min, max);
                    // Checked first, as getHighestBlockYAt and getChunkAt load the chunk.
                    if (getConfig().getBoolean("settings.only-loaded-chunks-teleport") && !world.isChunkLoaded(x >> 4, z >> 4)) {
                        continue;
                    }
                    // Nether y is 32..100 and End y is 50..90. Elsewhere y is 0 up to one above
                    // the highest block, so a spot on top of it counts too.
                    int y = world.getEnvironment() == World.Environment.NETHER ? ThreadLocalRandom.current().nextInt(32, 101)
                            : (world.getEnvironment() == World.Environment.THE_END
                            ? ThreadLocalRandom.current().nextInt(50, 91)
                            : ThreadLocalRandom.current().nextInt(0, Math.max(world.getHighestBlockYAt(x, z), 0) + 2));
                            
                    Chunk chunk = world.getChunkAt(x >> 4, z >> 4);
                    if (!chunk.isLoaded()) {
                        chunk.load();
                    }
                    
                    // Adding 0.5 to x and z centres the player on the block. y stays whole, so the
                    // feet are in the block at y and the ground is the block at y - 1.
                    Location loc = new Location(world, x + 0.5, y, z + 0.5);
                    Block ground = loc.getBlock().getRelative(0, -1, 0);
                    Block feet = loc.getBlock();
                    Block above = loc.clone().add(0, 1, 0).getBlock();
                    Material gType = ground.getType(), fType = feet.getType(), aType = above.getType();
                    
                    // A spot passes only if the ground is an occluding block other than water,
                    // lava, fire, cactus, cobweb or leaves, and the feet and head blocks are both
                    // exactly AIR.
                    if (!gType.isBlock() || !gType.isOccluding() || gType == getMaterial("STATIONARY_WATER", "WATER")
                            || gType == getMaterial("STATIONARY_LAVA", "LAVA") || gType == Material.FIRE
                            || gType == Material.CACTUS || gType == getMaterial("COBWEB", "WEB")
                            || gType.name().contains("LEAVES") || fType != Material.AIR || aType != Material.AIR) {
                        continue;
                    }
                    
                    // Do teleport on main thread
                    Bukkit.getScheduler().runTask(RandomTP.plugin, () -> {
                        sendMessageWithTitle(player, getConfig().getString("messages.teleporting")
                                .replace("%locationX%", String.format("%.1f", loc.getX()))
                                .replace("%locationY%", String.format("%.1f", loc.getY()))
                                .replace("%locationZ%", String.format("%.1f", loc.getZ())), titlePrefix);
                                
                        player.teleport(loc);
                        // Sound.valueOf throws if the upper-cased configured name is not a Sound
                        // constant. The sound plays at the player's new position.
                        player.playSound(player.getLocation(),
                                Sound.valueOf(getConfig().getString("settings.sound").toUpperCase()), 1, 1);
                    });
                    
                    // Stops at the first accepted spot; the teleport itself happens in the
                    // scheduled task, after this loop has ended.
                    break;
                }
            }
        };
        
        // Runs on the main thread, as Bukkit allows world and chunk access only there.
        teleportTask.runTask(this);
    }
    
    private Material getMaterial(String oldMaterial, String newMaterial) {
        // A version string whose digit after "1." is 4 to 8 picks the old name. For example, one
        // starting 1.8 matches, while one starting 1.12 does not because that digit is 1.
        // matchMaterial returns null for a name it does not know.
        return Material.matchMaterial(Bukkit.getBukkitVersion().matches("1\\.[4-8].*") ? oldMaterial : newMaterial);
    }
    
    public static void sendMessageWithTitle(CommandSender sender, String message, String title) {
        // Uses the same flag as the searching message. Only players can get a title, so console
        // senders always get a chat line with the prefix.
        boolean useTitle = plugin.getConfig().getBoolean("messages.use-title-for-teleporting-message");
        if (useTitle && sender instanceof Player) {
            Player player = (Player) sender;
            player.sendTitle(title, GradientUtil.parseGradientTags(message));
        } else {
            sender.sendMessage(plugin.prefix + GradientUtil.parseGradientTags(message));
        }
    }
    
}
