package me.talvivik.randomtp;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import me.talvivik.randomtp.utils.GradientUtil;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.StandInServer;
import org.bukkit.World;
import org.bukkit.World.Environment;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RandomTPTest {

    /**
     * The config.yml the loader finds in target/classes: both the file the plug-in should write on
     * first enable and the base text that start edits.
     */
    private static final Path DEFAULT_CONFIG = Path.of("target/classes/config.yml");
    /**
     * One old and new pair for start: the value before max-coord goes from -1000 to 0 and
     * max-coord from 1000 to 3, so the search covers only columns near oneSpot's layout.
     */
    private static final String[] SMALL_RANGE = {"-1000\n  max-coord: 1000", "0\n  max-coord: 3"};

    @TempDir
    File plugins;
    private StandInServer server;
    private Player player;
    private Path config;

    /**
     * Between x and z 0 and 2, only y 10 on top of column 0, 0 is safe: the others have water, lava or leaves on
     * top, lava over the head, or nothing.
     */
    private static World oneSpot(String name) {
        return new World(name, Environment.NORMAL, (x, y, z) -> {
            // Example: x 1, z 1 gives column 4: stone up to y 9, air at 10, lava at 11; x 2, z 2
            // gives column 8, all air.
            int column = x * 3 + z;
            if (y == 10 && column < 4) {
                return new Material[] {AIR, WATER, LAVA, OAK_LEAVES}[column];
            }
            // Negative columns are not guarded here: at y 10 they would index the array below
            // zero.
            return column == 8 ? AIR : y < 10 ? STONE : y == 11 && column >= 4 ? LAVA : AIR;
        });
    }

    /** Starts a server and the plug-in, with config.yml edited by pairs of old and new text. */
    private void start(World[] worlds, String... edits) throws Exception {
        // The constructor points Bukkit at this server, so a second start in one test replaces the
        // first server, player and received list.
        server = new StandInServer(worlds);
        player = server.player;
        config = plugins.toPath().resolve("RandomTP/config.yml");
        // With no edits no file is written, so the plug-in has to save its own default, which the
        // first test compares.
        if (edits.length > 0) {
            String text = Files.readString(DEFAULT_CONFIG);
            // Edits come in old and new pairs applied in order, each on the text the earlier ones
            // left; an odd count throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < edits.length; i += 2) {
                text = text.replace(edits[i], edits[i + 1]);
            }
            // The plug-in folder does not exist yet in the fresh temp directory; once the file is
            // there, saveDefaultConfig leaves it alone.
            Files.createDirectories(config.getParent());
            Files.writeString(config, text);
        }
        server.load(new File("target/classes"), plugins);
    }

    /** Types the command as the player and runs the main thread's tasks: the search, then the teleport. */
    private List<String> typeAndTeleport(String line) {
        server.dispatch(player, line);
        // poll returns null instead of blocking once the queue is empty; a task queued while
        // another runs is still taken by this loop.
        for (Runnable task; (task = server.scheduler.mainThread.poll()) != null; ) {
            task.run();
        }
        // The list also holds messages from before this command, which is why later tests index
        // past them.
        return player.received;
    }

    private static String chat(String message) {
        // Mirrors Player.sendMessage; reading prefix needs the plug-in to be enabled already.
        return "chat: " + RandomTP.getPlugin().prefix + GradientUtil.parseGradientTags(message);
    }

    @Test
    void enableWritesTheDefaultConfigAndRegistersRtp() throws Exception {
        start(new World[] {oneSpot("world")});
        assertEquals(Files.readString(DEFAULT_CONFIG), Files.readString(config));
        server.dispatch(player, "rtp reload");
        assertEquals(List.of(chat("&cYou don't have permission to do that.")), player.received);
    }

    @Test
    void rtpLandsOnTheOnlySafeSpot() throws Exception {
        start(new World[] {oneSpot("world")}, SMALL_RANGE);
        assertEquals(List.of(chat("§7Searching for a safe spot..."), chat("<green>Teleported<green> to 0.5, 10.0, 0.5"),
                "teleport: world 0.5 10.0 0.5", "sound: ENTITY_ENDERMAN_TELEPORT"), typeAndTeleport("rtp"));
        // With no safe spot at all, the search gives up.
        start(new World[] {new World("world", Environment.NORMAL, (x, y, z) -> AIR)});
        // The second start leaves the file from the first start in place, so the small range still
        // applies; the timeout fails the test if the search never gives up.
        assertEquals(List.of(chat("§7Searching for a safe spot...")),
                assertTimeoutPreemptively(Duration.ofSeconds(9), () -> typeAndTeleport("rtp")));
    }

    @Test
    void rtpWorldGoesOnlyIntoAnAllowedWorld() throws Exception {
        start(new World[] {oneSpot("world"), oneSpot("world_nether"), oneSpot("lobby")}, SMALL_RANGE);
        server.dispatch(player, "rtp nowhere");
        server.dispatch(player, "rtp lobby");
        assertEquals(List.of(chat("&cWorld nowhere does not exist."), chat("&cRandom teleport is not allowed in lobby.")),
                player.received);
        // Index 4: two errors, the searching line, the teleported line, then the teleport.
        assertEquals("teleport: world_nether 0.5 10.0 0.5", typeAndTeleport("rtp world_nether").get(4));
    }

    @Test
    void reloadNeedsAdminAndReadsTheChangedConfig() throws Exception {
        start(new World[] {oneSpot("world")});
        // Changed on disk only; the next rtp x still shows the old text until an operator reloads.
        Files.writeString(config, Files.readString(config).replace("&cWorld %world% does not exist.", "Gone: %world%"));
        server.dispatch(player, "rtp reload");
        server.dispatch(player, "rtp x");
        player.setOp(true);
        server.dispatch(player, "rtp reload");
        server.dispatch(player, "rtp x");
        assertEquals(List.of(chat("&cYou don't have permission to do that."), chat("&cWorld x does not exist."),
                chat("<green>Config reloaded.<green>"), chat("Gone: x")), player.received);
    }

    @Test
    void tabOffersReloadToAdminsAndAllowedLoadedWorldsByPrefix() throws Exception {
        // Renames the allowed world_nether entry; lobby stays unlisted, so it is never offered.
        start(new World[] {oneSpot("world"), oneSpot("World_Nether"), oneSpot("lobby")}, "- world_nether", "- World_Nether");
        assertEquals(List.of("world", "World_Nether"), server.complete(player, "rtp "));
        // world_n still matches World_Nether, so prefix matching ignores case.
        assertEquals(List.of("World_Nether"), server.complete(player, "rtp world_n"));
        assertEquals(List.of(), server.complete(player, "rtp r"));
        player.setOp(true);
        assertEquals(List.of("reload"), server.complete(player, "rtp r"));
    }

    @Test
    void titleOptionSendsTitlesInsteadOfChat() throws Exception {
        start(new World[] {oneSpot("world")}, SMALL_RANGE[0], SMALL_RANGE[1],
                "use-title-for-teleporting-message: false", "use-title-for-teleporting-message: true");
        // Player.sendTitle records the title, then " | ", then the subtitle.
        String title = "title: " + RandomTP.getPlugin().titlePrefix + " | ";
        assertEquals(List.of(title + GradientUtil.parseGradientTags("§7Searching for a safe spot..."),
                title + GradientUtil.parseGradientTags("<green>Teleported<green> to 0.5, 10.0, 0.5")),
                typeAndTeleport("rtp").subList(0, 2));
    }

    @Test
    void onlyLoadedChunksKeepsTheSearchInTheSpawnChunks() throws Exception {
        // Every column is alike. The range becomes -64 to 80, but only chunks -1 to 1 are loaded
        // at start.
        start(new World[] {new World("world", Environment.NORMAL, (x, y, z) -> y < 10 || y == 12 ? STONE : AIR)},
                "only-loaded-chunks-teleport: false", "only-loaded-chunks-teleport: true", SMALL_RANGE[0], "-64\n  max-coord: 80");
        typeAndTeleport("rtp");
        Location location = player.getLocation();
        // Chunks -1 to 1 cover blocks -16 to 31.
        assertTrue(location.getX() >= -16 && location.getX() < 32 && location.getZ() >= -16 && location.getZ() < 32);
    }

    @Test
    void netherAndEndSearchOnlyTheirHeightRanges() throws Exception {
        for (Environment environment : List.of(Environment.NETHER, Environment.THE_END)) {
            int low = environment == Environment.NETHER ? 32 : 50;
            int high = environment == Environment.NETHER ? 100 : 90;
            // Column x 0 holds spots at y low and high, the others just outside the range.
            start(new World[] {new World("world", environment,
                    (x, y, z) -> y == low - 1 - Math.min(x, 1) || y == high - 1 + Math.min(x, 1) ? STONE : AIR)}, SMALL_RANGE);
            typeAndTeleport("rtp");
            double y = player.getLocation().getY();
            assertTrue(y == low || y == high, environment + " landed at y " + y);
        }
    }

    @Test
    void gradientTagsColourEachCharacterFromThePaletteStops() {
        // black runs from 00 to 28 grey in five steps; ten characters take two per step, the second halfway.
        StringBuilder expected = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            // Example: i 5 gives 20, so "§1§4" three times after §x, colour 141414, then f.
            expected.append("§x").append(("§" + (i * 4 >> 4) + "§" + Integer.toHexString(i * 4 & 15)).repeat(3)).append((char) ('a' + i));
        }
        // After the gradient a reset follows, then &c turns into §c.
        assertEquals(expected + "§r§c!", GradientUtil.parseGradientTags("<black>abcdefghij<black>&c!"));
        assertEquals("§7plain§r", GradientUtil.parseGradientTags("plain"));
        assertEquals("<red>open", GradientUtil.parseGradientTags("<red>open"));
    }
}
