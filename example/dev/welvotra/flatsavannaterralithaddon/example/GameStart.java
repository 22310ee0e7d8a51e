package dev.welvotra.flatsavannaterralithaddon.example;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntBinaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import dev.welvotra.flatsavannaterralithaddon.SurfaceHook;

import net.fabricmc.api.ModInitializer;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

/**
 * Does the part of the loaders and the game: starts the mod as both loaders do, then builds the
 * surface of each chunk given in a world of rolling hills, savanna west of block x 520 and plains
 * from there east, and runs {@link SurfaceHook} after it as the mixin does. Prints for each chunk
 * the biome at its centre, how many columns changed and the surface y range before and after.
 *
 * <p>Arguments: {@code SEED CX,CZ ...}
 */
public final class GameStart {

    private static final int PLAINS_FROM_X = 520;
    /** Rolling hills from y 62 to 82: the ground's surface y at each column. */
    public static final IntBinaryOperator HILLS = (x, z) -> (int) Math.round(72 + 10 * Math.sin(x / 23.0) * Math.cos(z / 31.0));

    private GameStart() {}

    public static void main(final String[] args) throws Exception {
        startMods();
        final WorldGenRegion region = new WorldGenRegion(Long.parseLong(args[0]));
        final RandomState random = new RandomState();
        final Holder<Biome> savanna = new Holder<>(Identifier.fromNamespaceAndPath("minecraft", "savanna"));
        final Holder<Biome> plains = new Holder<>(Identifier.fromNamespaceAndPath("minecraft", "plains"));
        final NoiseBasedChunkGenerator generator = new NoiseBasedChunkGenerator(new BiomeSource() {
            @Override
            public Holder<Biome> getNoiseBiome(final int x, final int y, final int z, final Climate.Sampler sampler) {
                return x << 2 < PLAINS_FROM_X ? savanna : plains;
            }
        }, HILLS);
        for (int i = 1; i < args.length; i++) {
            final String[] xz = args[i].split(",");
            final ChunkAccess chunk = new ChunkAccess(new ChunkPos(Integer.parseInt(xz[0]), Integer.parseInt(xz[1])));
            generator.buildSurface(region, new StructureManager(), random, chunk);
            final int[] before = surface(chunk);
            SurfaceHook.afterSurface(generator, region, random, chunk);
            final int[] after = surface(chunk);
            int changed = 0;
            for (int c = 0; c < before.length; c++) {
                changed += before[c] != after[c] ? 1 : 0;
            }
            final int x = chunk.getPos().getMinBlockX() + 8;
            final int z = chunk.getPos().getMinBlockZ() + 8;
            System.out.printf("chunk %s,%s %s: %d columns changed, surface y %d..%d before, %d..%d after%n",
                    xz[0], xz[1], chunk.getNoiseBiome(x >> 2, after[8 * 16 + 8] >> 2, z >> 2), changed,
                    Arrays.stream(before).min().getAsInt(), Arrays.stream(before).max().getAsInt(),
                    Arrays.stream(after).min().getAsInt(), Arrays.stream(after).max().getAsInt());
        }
    }

    /**
     * What the loaders do at start: calls onInitialize on each main entrypoint of fabric.mod.json,
     * and constructs the class whose {@link Mod} value is the modId of neoforge.mods.toml, found by
     * scanning the mod's classes. Returns the mod objects made.
     */
    public static List<Object> startMods() throws Exception {
        final List<Object> mods = new ArrayList<>();
        for (final JsonElement entry : JsonParser.parseString(read("/fabric.mod.json")).getAsJsonObject()
                .getAsJsonObject("entrypoints").getAsJsonArray("main")) {
            final ModInitializer mod = (ModInitializer) Class.forName(entry.getAsString()).getConstructor().newInstance();
            mod.onInitialize();
            mods.add(mod);
        }
        final Matcher modId = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(read("/META-INF/neoforge.mods.toml"));
        modId.find();
        final IEventBus bus = BusBuilder.builder().build();
        final Path root = Path.of(GameStart.class.getResource("/fabric.mod.json").toURI()).getParent();
        try (Stream<Path> files = Files.walk(root)) {
            for (final Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                final String name = root.relativize(file).toString().replace(File.separatorChar, '.');
                final Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()), false,
                        GameStart.class.getClassLoader());
                final Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId.group(1))) {
                    mods.add(type.getConstructor(IEventBus.class).newInstance(bus));
                }
            }
        }
        return mods;
    }

    /** A text resource of the mod. */
    public static String read(final String path) throws IOException {
        return new String(GameStart.class.getResourceAsStream(path).readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The surface y of each column, dx * 16 + dz. */
    public static int[] surface(final ChunkAccess chunk) {
        final int[] heights = new int[16 * 16];
        for (int c = 0; c < heights.length; c++) {
            heights[c] = chunk.getHeight(Heightmap.Types.OCEAN_FLOOR_WG,
                    chunk.getPos().getMinBlockX() + c / 16, chunk.getPos().getMinBlockZ() + c % 16);
        }
        return heights;
    }
}
