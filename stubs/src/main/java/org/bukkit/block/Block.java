// Stand-in for the Bukkit server API, not the real one.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

/**
 * One block place of a world.
 */
public class Block {

    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return world.getType(x, y, z);
    }

    public Block getRelative(int x, int y, int z) {
        return new Block(world, this.x + x, this.y + y, this.z + z);
    }
}
