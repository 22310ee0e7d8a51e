/*
 * Keeps only the biome source and two abstract methods; the game's class declares many more.
 */
package net.minecraft.world.level.chunk;

import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

/** Stand-in for Minecraft's chunk generator. */
public abstract class ChunkGenerator {

    private final BiomeSource biomeSource;

    protected ChunkGenerator(final BiomeSource biomeSource) {
        this.biomeSource = biomeSource;
    }

    public BiomeSource getBiomeSource() {
        return biomeSource;
    }

    /** The first free y above the column, as the heightmap counts it. */
    public abstract int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random);

    public abstract void buildSurface(WorldGenRegion region, StructureManager structures, RandomState random,
            ChunkAccess chunk);
}
