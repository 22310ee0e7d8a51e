package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Stand-in for Minecraft's tag key: a registry and the tag's id. */
public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {

    public static <T> TagKey<T> create(final ResourceKey<? extends Registry<T>> registry, final Identifier location) {
        return new TagKey<>(registry, location);
    }
}
