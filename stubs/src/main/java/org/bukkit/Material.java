// Stand-in for the Bukkit server API, not the real one.
package org.bukkit;

/**
 * The block types of the stand-in worlds; an occluding block is a full, solid cube.
 */
public enum Material {
    AIR(false), STONE(true), GRASS_BLOCK(true), NETHERRACK(true), END_STONE(true), WATER(false), LAVA(false),
    FIRE(false), CACTUS(false), COBWEB(false), OAK_LEAVES(false);

    private final boolean occluding;

    Material(boolean occluding) {
        this.occluding = occluding;
    }

    /** Every material of the stand-in is a block. */
    public boolean isBlock() {
        return true;
    }

    public boolean isOccluding() {
        return occluding;
    }

    /** The material of that name in any case, or null. */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.toUpperCase());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
