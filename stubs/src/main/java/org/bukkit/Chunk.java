// Stand-in for the Bukkit server API, not the real one.
package org.bukkit;

/**
 * A 16 by 16 column area of a world, loaded or not.
 */
public class Chunk {

    private final World world;
    private final long key;

    Chunk(World world, int x, int z) {
        this.world = world;
        this.key = World.chunkKey(x, z);
    }

    public boolean isLoaded() {
        return world.loadedChunks.contains(key);
    }

    public boolean load() {
        world.loadedChunks.add(key);
        return true;
    }
}
