// Stand-in for the Bukkit game server, not the real one: three worlds of a fixed terrain, one player, and a
// console that reads lines from standard input.
package org.bukkit;

import static org.bukkit.Material.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import org.bukkit.World.Environment;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The server that Bukkit answers for: its worlds, its player near the spawn of the first world, its console
 * and its plug-ins.
 */
public class StandInServer {

    private static final Pattern CODE = Pattern.compile("§x((?:§\\p{XDigit}){6})|§([0-9a-fk-or])");
    private static final int[] ANSI = {30, 34, 32, 36, 31, 35, 33, 37, 90, 94, 92, 96, 91, 95, 93, 97, 5, 1, 9, 4, 3, 0};

    public final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            System.out.println(ansi(message));
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };
    public final BukkitScheduler scheduler = new BukkitScheduler();
    public final List<World> worlds;
    public final Player player;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private boolean running = true;

    public StandInServer(World... worlds) {
        this.worlds = List.of(worlds);
        player = new Player("Steve", new Location(worlds[0], 0.5, worlds[0].getHighestBlockYAt(0, 0) + 1, 0.5));
        Bukkit.server = this;
    }

    /** Turns the section-sign codes of a text into terminal colours. */
    public static String ansi(String text) {
        return CODE.matcher(text).replaceAll(code -> {
            if (code.group(2) != null) {
                return "\u001b[" + ANSI["0123456789abcdefklmnor".indexOf(code.group(2))] + "m";
            }
            int rgb = Integer.parseInt(code.group(1).replace("§", ""), 16);
            return "\u001b[38;2;" + (rgb >> 16) + ";" + (rgb >> 8 & 255) + ";" + (rgb & 255) + "m";
        }) + "\u001b[0m";
    }

    /**
     * The stand-in terrain, by column kind: grass, water, room under leaves, or lava on top of stone with a
     * cave at y 30 and 31 (only 30 under lava) in the normal world; a lava sea in some nether columns; end
     * stone islands with void between them.
     */
    static Material terrain(Environment environment, int x, int y, int z) {
        int kind = Math.floorMod(x + 3 * z, 4);
        if (environment == Environment.NETHER) {
            return y >= 40 && y < 100 ? AIR : kind == 3 && y >= 36 && y < 40 ? LAVA : NETHERRACK;
        }
        if (environment == Environment.THE_END) {
            return kind > 0 && y >= 40 && y < 60 ? END_STONE : AIR;
        }
        if (y == 30 || y == 31 && kind != 3) {
            return AIR;
        }
        if (y < 60) {
            return STONE;
        }
        Material[] top = {GRASS_BLOCK, WATER, AIR, LAVA};
        return y == 60 || kind == 1 && y < 63 ? top[kind] : kind == 2 && y == 62 ? OAK_LEAVES : AIR;
    }

    /** Loads and enables the plug-in of a jar or classes folder. */
    public void load(File file, File pluginsFolder) throws Exception {
        plugins.add(JavaPluginLoader.enable(file, pluginsFolder));
    }

    private PluginCommand find(String label) {
        return plugins.stream().map(plugin -> plugin.getCommand(label)).filter(Objects::nonNull).findFirst().orElse(null);
    }

    /** Runs a command line, given without its slash, for the sender. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.split(" ");
        PluginCommand command = find(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    /** The tab completions of a command line, given without its slash, for the sender. */
    public List<String> complete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = find(words[0]);
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Does what a line typed at the server asks. */
    void type(String line) {
        if (line.endsWith("\t")) {
            console.sendMessage("Completions: " + complete(player, line.substring(line.startsWith("/") ? 1 : 0, line.length() - 1)));
        } else if (line.startsWith("/")) {
            dispatch(player, line.substring(1));
        } else if (line.equals("op") || line.equals("deop")) {
            player.setOp(line.equals("op"));
            console.sendMessage("Steve is " + (line.equals("op") ? "now" : "no longer") + " an operator.");
        } else if (line.equals("stop")) {
            running = false;
        } else if (!line.isBlank()) {
            dispatch(console, line);
        }
    }

    /** Starts the server with the plug-in jars named, then runs typed lines and main-thread tasks until stop. */
    public static void main(String[] args) throws Exception {
        String[] names = {"world", "world_nether", "world_the_end"};
        StandInServer server = new StandInServer(Arrays.stream(Environment.values())
                .map(environment -> new World(names[environment.ordinal()], environment, (x, y, z) -> terrain(environment, x, y, z)))
                .toArray(World[]::new));
        for (String jar : args) {
            server.load(new File(jar), new File("plugins"));
        }
        server.console.sendMessage("Ready. Type /command as Steve, a command for the console, a line ending in TAB to"
                + " complete it, op, deop or stop.");
        Thread reader = new Thread(() -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            try {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    String typed = line;
                    server.scheduler.runTask(null, () -> server.type(typed));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            server.scheduler.runTask(null, () -> server.type("stop"));
        });
        reader.setDaemon(true);
        reader.start();
        while (server.running) {
            try {
                server.scheduler.mainThread.take().run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        server.plugins.forEach(JavaPlugin::onDisable);
    }
}
