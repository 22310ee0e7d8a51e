/*
 * Supplies the key whose path, worldgen/biome, names the tag folder Holder reads.
 */
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;

/** Stand-in for Minecraft's registry keys: the biome registry alone. */
public final class Registries {

    public static final ResourceKey<Registry<Biome>> BIOME =
            new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", "worldgen/biome"));

    private Registries() {}
}
