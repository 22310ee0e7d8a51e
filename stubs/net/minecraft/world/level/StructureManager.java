package net.minecraft.world.level;

/** Stand-in for Minecraft's structure manager; the stand-in world has no structures. */
public final class StructureManager {}
