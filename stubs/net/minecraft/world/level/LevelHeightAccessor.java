package net.minecraft.world.level;

/** Stand-in for Minecraft's view of a level's height range; only used as a type. */
public interface LevelHeightAccessor {}
