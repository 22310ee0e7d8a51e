package net.minecraft.world.level.block;

/** Stand-in for Minecraft's block list: the blocks the mod and the stand-in terrain use. */
public final class Blocks {

    public static final Block AIR = new Block();
    public static final Block WATER = new Block();
    public static final Block STONE = new Block();
    public static final Block DIRT = new Block();
    public static final Block GRASS_BLOCK = new Block();

    private Blocks() {}
}
