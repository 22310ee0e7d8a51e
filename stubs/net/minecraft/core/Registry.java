package net.minecraft.core;

/** Stand-in for Minecraft's registry type; only used as a type argument. */
public interface Registry<T> {}
