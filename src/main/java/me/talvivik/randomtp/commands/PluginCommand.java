/*
 * Handles the rtp command: an admin-only reload subcommand, or a random teleport of the calling
 * player into a world listed as allowed, plus tab completion for both. Teleport requests are
 * validated here and handed to the plugin, which does the search later.
 */
package me.talvivik.randomtp.commands;

import java.util.ArrayList;
import java.util.List;

import me.talvivik.randomtp.RandomTP;
import me.talvivik.randomtp.utils.GradientUtil;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.generator.WorldInfo;

public class PluginCommand implements CommandExecutor, TabCompleter {
    
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // This is checked before the player test, so the console can reload too. It also means a
        // world named reload can never be chosen with one argument.
        if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("randomtp.admin")) {
                sender.sendMessage(RandomTP.getPlugin().prefix + GradientUtil.parseGradientTags(RandomTP.getPlugin().getConfig().getString("messages.admin.no-permission")));
                return true;
            }
            RandomTP.getPlugin().reloadConfig();
            sender.sendMessage(RandomTP.getPlugin().prefix + GradientUtil.parseGradientTags(RandomTP.getPlugin().getConfig().getString("messages.admin.config-reloaded")));
            return true;
        }
        
        // Non-player senders get no reply for teleport requests.
        if (!(sender instanceof Player)) return true;
        Player player = (Player) sender;
        // World names are matched case-sensitively against this list.
        List<String> allowedWorlds = RandomTP.getPlugin().getConfig().getStringList("allowed-worlds");
        World targetWorld;
        
        // Exactly one argument names the target world; no arguments, or two or more, fall back to
        // the player's current world.
        if (args.length == 1) {
            targetWorld = Bukkit.getWorld(args[0]);
            // A missing world and a disallowed world get different messages, each with %world%
            // replaced by the name as typed.
            if (targetWorld == null || !allowedWorlds.contains(targetWorld.getName())) {
                RandomTP.sendMessageWithTitle(sender, RandomTP.getPlugin().getConfig().getString(
                        targetWorld == null ? "messages.world-not-exist" : "messages.world-not-allowed").replace("%world%", args[0]),
                        RandomTP.getPlugin().titlePrefix);
                return true;
            }
        } else {
            targetWorld = player.getWorld();
            if (!allowedWorlds.contains(targetWorld.getName())) {
                RandomTP.sendMessageWithTitle(sender, RandomTP.getPlugin().getConfig().getString("messages.world-not-allowed").replace("%world%", targetWorld.getName()),
                        RandomTP.getPlugin().titlePrefix);
                return true;
            }
        }
        
        // Returns at once. The search runs later on the main thread.
        RandomTP.getPlugin().teleportPlayerRandomly(player, targetWorld);
        // Always true, so Bukkit never shows the command's usage text.
        return true;
    }
    
    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        List<String> completions = new ArrayList<>();
        // Only the first argument is completed, matched case-insensitively by prefix. An empty
        // argument lists reload (for holders of the permission) and every loaded allowed world.
        if (args.length == 1) {
            String input = args[0].toLowerCase();
            if ("reload".startsWith(input) && sender.hasPermission("randomtp.admin")) {
                completions.add("reload");
            }
            Bukkit.getWorlds().stream()
                    .map(WorldInfo::getName)
                    .filter(RandomTP.getPlugin().getConfig().getStringList("allowed-worlds")::contains)
                    .filter(world -> world.toLowerCase().startsWith(input))
                    .forEach(completions::add);
        }
        return completions;
    }
    
}
