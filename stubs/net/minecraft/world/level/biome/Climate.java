package net.minecraft.world.level.biome;

/** Stand-in for Minecraft's climate parameters. */
public final class Climate {

    private Climate() {}

    /** Stand-in for the climate noise sampler; the stand-in biome sources choose by position alone. */
    public static final class Sampler {}
}
