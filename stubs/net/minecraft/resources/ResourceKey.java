package net.minecraft.resources;

/** Stand-in for Minecraft's typed key; here it only names a registry. */
public record ResourceKey<T>(Identifier location) {}
