package dev.welvotra.flatsavannaterralithaddon;

import java.util.function.IntBinaryOperator;
import java.util.function.IntFunction;

import dev.welvotra.flatsavannaterralithaddon.example.GameStart;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;

/** A stand-in world generated as the game joins the mod: buildSurface, then what the mixin calls. */
final class TestWorld {

    /** The start's rolling hills. */
    static final IntBinaryOperator HILLS = GameStart.HILLS;
    /** Ground at 120, a tower at 250 over x, z 0..47 and a pit at 64 over x, z 200..247. */
    static final IntBinaryOperator TOWER_AND_PIT = (x, z) -> x >= 0 && x < 48 && z >= 0 && z < 48 ? 250
            : x >= 200 && x < 248 && z >= 200 && z < 248 ? 64 : 120;

    private final WorldGenRegion region = new WorldGenRegion(42L);
    private final RandomState random = new RandomState();
    private final NoiseBasedChunkGenerator generator;

    /** biome gives the minecraft biome at a block x. */
    TestWorld(final IntFunction<String> biome, final IntBinaryOperator surface) {
        generator = new NoiseBasedChunkGenerator(new BiomeSource() {
            @Override
            public Holder<Biome> getNoiseBiome(final int x, final int y, final int z, final Climate.Sampler sampler) {
                return new Holder<>(Identifier.fromNamespaceAndPath("minecraft", biome.apply(x << 2)));
            }
        }, surface);
    }

    ChunkAccess build(final int cx, final int cz) {
        final ChunkAccess chunk = new ChunkAccess(new ChunkPos(cx, cz));
        generator.buildSurface(region, new StructureManager(), random, chunk);
        return chunk;
    }

    void afterSurface(final ChunkAccess chunk) {
        SurfaceHook.afterSurface(generator, region, random, chunk);
    }

    /** How far each column's surface moved, dx * 16 + dz. */
    int[] changes(final int cx, final int cz) {
        final ChunkAccess chunk = build(cx, cz);
        final int[] moved = GameStart.surface(chunk);
        afterSurface(chunk);
        final int[] after = GameStart.surface(chunk);
        for (int c = 0; c < moved.length; c++) {
            moved[c] = after[c] - moved[c];
        }
        return moved;
    }
}
