package dev.welvotra.flatsavannaterralithaddon;

import dev.welvotra.flatsavannaterralithaddon.feature.SavannaFlattener;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

/**
 * Bridges chunk generation to {@link SavannaFlattener}: it builds a
 * {@link SavannaFlattener.TerrainProbe} over the generator and random state, and passes the block
 * writer and per-column biome test for one chunk.
 */
public final class SurfaceHook {

    /** Biome tag selecting the savanna columns to flatten. */
    private static final TagKey<Biome> SAVANNA =
            TagKey.create(Registries.BIOME,
                    Identifier.fromNamespaceAndPath(FsTerralithCommon.MOD_ID, SavannaFlattener.SAVANNA_TAG_PATH));

    /** Disable switch: start the JVM with {@code -Dfs.disable} to skip the hook. Unset = hook on. */
    private static final boolean DISABLED = System.getProperty("fs.disable") != null;

    private SurfaceHook() {}

    /**
     * Runs the flattener on one chunk after its surface has been built.
     */
    public static void afterSurface(ChunkGenerator generator, WorldGenRegion region, RandomState random,
            ChunkAccess chunk) {
        // Read once when the class loads, so setting the property later has no effect.
        if (DISABLED) {
            return;
        }
        BiomeSource biomes = generator.getBiomeSource();
        Climate.Sampler sampler = random.sampler();
        SavannaFlattener.TerrainProbe probe = new SavannaFlattener.TerrainProbe() {
            @Override
            public Object worldKey() {
                // The generator instance identifies the world; a different instance makes the
                // flattener start a fresh sample cache.
                return generator;
            }

            // Must return the y of the surface block itself, matching how flatten reads the chunk
            // heightmap.
            @Override
            public int height(int x, int z) {
                // Generator base height of the ocean-floor heightmap, minus one for the surface block.
                return generator.getBaseHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG, region, random) - 1;
            }

            // Calls height again instead of using the cached lattice heights, so every grid sample
            // costs two generator queries.
            @Override
            public boolean savanna(int x, int z) {
                // Biome source sample at the surface, in quart (4-block) coordinates.
                return biomes.getNoiseBiome(x >> 2, height(x, z) >> 2, z >> 2, sampler).is(SAVANNA);
            }
        };
        // The region seed drives the undulation noise; the column test uses the chunk's stored
        // biome at the natural surface y.
        SavannaFlattener.flatten(chunk, region.getSeed(), probe,
                (c, pos, state) -> c.setBlockState(pos, state),
                (c, x, y, z) -> c.getNoiseBiome(x >> 2, y >> 2, z >> 2).is(SAVANNA));
    }

}
