// Stand-in for the Bukkit server API, not the real one.
package org.bukkit;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.block.Block;
import org.bukkit.generator.WorldInfo;

/**
 * A world whose blocks come from its terrain rule, from y 0 to 255. The chunks around spawn are loaded
 * from the start.
 */
public class World implements WorldInfo {

    public enum Environment { NORMAL, NETHER, THE_END }

    /** Gives the block type at a place. */
    public interface Terrain {
        Material at(int x, int y, int z);
    }

    final Set<Long> loadedChunks = new HashSet<>();
    private final String name;
    private final Environment environment;
    private final Terrain terrain;

    public World(String name, Environment environment, Terrain terrain) {
        this.name = name;
        this.environment = environment;
        this.terrain = terrain;
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                loadedChunks.add(chunkKey(x, z));
            }
        }
    }

    static long chunkKey(int x, int z) {
        return (long) x << 32 | z & 0xffffffffL;
    }

    @Override
    public String getName() {
        return name;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public Material getType(int x, int y, int z) {
        return y < 0 || y > 255 ? Material.AIR : terrain.at(x, y, z);
    }

    /** The y of the highest block that is not air, or 0. Loads the chunk. */
    public int getHighestBlockYAt(int x, int z) {
        getChunkAt(x >> 4, z >> 4);
        int y = 255;
        while (y > 0 && getType(x, y, z) == Material.AIR) {
            y--;
        }
        return y;
    }

    public boolean isChunkLoaded(int x, int z) {
        return loadedChunks.contains(chunkKey(x, z));
    }

    /** The chunk at those chunk coordinates, loaded. */
    public Chunk getChunkAt(int x, int z) {
        loadedChunks.add(chunkKey(x, z));
        return new Chunk(this, x, z);
    }
}
