package dev.welvotra.flatsavannaterralithaddon.feature;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Pulls savanna columns toward a smoothed base surface sampled on a 16-block lattice. The sample
 * cache is static and shared by every thread generating chunks.
 */
public final class SavannaFlattener {

    /** Biome tag path of the savanna tag. */
    public static final String SAVANNA_TAG_PATH = "savanna";

    // Width in blocks of the fade from a non-savanna cell to full flattening.
    private static final int EDGE_R = 56;
    private static final int SMOOTH_R = 16 * 16; // smoothing window radius for the base surface (blocks)
    private static final int LATTICE = 16; // sample the base surface on a 16-block lattice
    private static final int BIOME_STEP = 8; // spacing of the biome grid used for edge distances

    // Fraction of the local deviation from the smoothed base surface that survives flattening.
    private static final double KEEP = 0.15;
    private static final int MAX_LOWER = 32; // cap on downward cuts
    private static final int MAX_RAISE = 20; // cap on raises
    private static final int SEA_LEVEL = 63;
    // Columns whose surface is at or below this height are left untouched.
    private static final int WATER_GATE = SEA_LEVEL - 1;
    // Depth of fill written under a lowered surface.
    private static final int BACKFILL = 3;

    /**
     * Low-frequency value noise added to the flattening delta, so flats are gently wavy rather than
     * perfectly plane.
     */
    private static final double UNDULATION_SCALE = 0.011;
    private static final double UNDULATION_AMP = 1.6;
    /**
     * Mixed into every cell hash; changing it changes every undulation value.
     */
    private static final long UNDULATION_SALT = 0x464C4154L;

    // The eight neighbor directions used by the edge-distance search.
    private static final int[][] DIRS8 = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {1, -1}, {-1, 1}, {-1, -1}};

    /**
     * World access for the flattener: terrain height and savanna membership at a block column.
     */
    public interface TerrainProbe {
        /** Identity of the world being generated; the sample cache is replaced when it changes. */
        Object worldKey();

        /**
         * Queried only at lattice points, in block coordinates lx * 16, lz * 16.
         */
        int height(int x, int z);

        /**
         * Queried only at biome grid points, in block coordinates gx * 8, gz * 8.
         */
        boolean savanna(int x, int z);
    }

    /** Writes a block into the given chunk. */
    @FunctionalInterface
    public interface BlockWriter {
        /**
         * Every block change goes through this writer; reads always go straight to the chunk.
         */
        void set(ChunkAccess chunk, BlockPos pos, BlockState state);
    }

    /**
     * Per-column biome test, checked before a column is reshaped.
     */
    @FunctionalInterface
    public interface ColumnBiome {
        /**
         * y is the natural surface height of the column.
         */
        boolean isSavanna(ChunkAccess chunk, int x, int y, int z);
    }

    private SavannaFlattener() {}

    /**
     * height and base are keyed by lattice coordinates and savanna by biome-grid coordinates, so
     * the maps must stay separate.
     */
    private static final class Samples {
        /** World identity this cache belongs to. */
        final Object key;
        // Lazily computed samples keyed by packed grid coordinates; bounded in samplesFor.
        final ConcurrentHashMap<Long, Integer> height = new ConcurrentHashMap<>();
        /**
         * Has no size check of its own; it is bounded only by being cleared together with height.
         */
        final ConcurrentHashMap<Long, Double> base = new ConcurrentHashMap<>();
        final ConcurrentHashMap<Long, Boolean> savanna = new ConcurrentHashMap<>();

        Samples(final Object key) {
            this.key = key;
        }
    }

    // World seed feeding the undulation noise, kept per thread so worlds generating at once keep
    // their own seeds.
    private static final ThreadLocal<Long> cachedSeed = ThreadLocal.withInitial(() -> 0L);

    // Sample cache for the current world; replaced when a different world key is seen and cleared
    // once it grows past CACHE_LIMIT entries.
    private static final int CACHE_LIMIT = 262_144;
    /**
     * Volatile so the double-checked swap in samplesFor publishes a fully built cache.
     */
    private static volatile Samples samples;

    // ------------------------------------------------------------------ noise

    // Stateless value noise: a hashed per-cell value, smoothed and bilinearly interpolated.
    private static synchronized void setNoiseSeed(final long seed) {
        // Every flatten call stores its seed for its own thread; noiseCell reads it on that thread.
        cachedSeed.set(seed);
    }

    /**
     * x and z are in noise-cell units. floor handles negatives: x = -0.3 gives cell -1 and
     * fraction 0.7.
     */
    private static double noise(final long salt, final double x, final double z) {
        final int x0 = (int) Math.floor(x);
        final int z0 = (int) Math.floor(z);
        final double fx = x - x0;
        final double fz = z - z0;
        final double a = noiseCell(salt, x0, z0);
        final double b = noiseCell(salt, x0 + 1, z0);
        final double c = noiseCell(salt, x0, z0 + 1);
        final double d = noiseCell(salt, x0 + 1, z0 + 1);
        return interpolate(a, b, c, d, smoothstep(fx), smoothstep(fz));
    }

    /**
     * One lattice cell: a splitmix64-style scramble of the seed, salt and cell coordinates, mapped
     * from its top 53 bits to [-1, 1).
     */
    private static double noiseCell(final long salt, final int x, final int z) {
        // Multiplication binds before XOR, so each coordinate is widened to long and scaled by its
        // constant first.
        long h = cachedSeed.get() ^ salt ^ x * 0x9e3779b97f4a7c15L ^ z * 0xc2b2ae3d27d4eb4fL;
        h ^= h >>> 33;
        h *= 0xff51afd7ed558ccdL;
        h ^= h >>> 33;
        h *= 0xc4ceb9fe1a85ec53L;
        h ^= h >>> 33;
        return (h >>> 11) * (1.0 / (1L << 53)) * 2.0 - 1.0;
    }

    /**
     * Maps [0, 1] onto [0, 1] with zero slope at both ends, so neighbouring cells join without a
     * crease. 0.25 gives 0.15625.
     */
    private static double smoothstep(final double t) {
        return t * t * (3.0 - 2.0 * t);
    }

    /**
     * Argument order is x0z0, x1z0, x0z1, x1z1; sx blends along x and sz along z. Callers must
     * keep this order.
     */
    private static double interpolate(final double x0z0, final double x1z0, final double x0z1, final double x1z1,
            final double sx, final double sz) {
        final double atZ0 = x0z0 + (x1z0 - x0z0) * sx;
        final double atZ1 = x0z1 + (x1z1 - x0z1) * sx;
        return atZ0 + (atZ1 - atZ0) * sz;
    }

    private static double undulation(final int x, final int z) {
        // One noise cell spans about 91 blocks (1 / 0.011), and the result stays strictly between
        // -1.6 and 1.6.
        return UNDULATION_AMP * noise(UNDULATION_SALT, x * UNDULATION_SCALE, z * UNDULATION_SCALE);
    }

    /** Full leveling strength for a column at least EDGE_R from a non-savanna cell; feathered below. */
    private static double edgeWeight(final double dist) {
        // A distance of zero is a non-savanna cell, which gets no flattening. A distance of 28
        // gives 0.5.
        if (dist <= 0.0) {
            return 0.0;
        }
        if (dist >= EDGE_R) {
            return 1.0;
        }
        return smoothstep(dist / EDGE_R);
    }

    private static long pack(final int a, final int b) {
        // b is masked so a negative value cannot sign-extend into a's half: pack(0, -1) is
        // 0x00000000FFFFFFFF.
        return (long) a << 32 | b & 0xffff_ffffL;
    }

    private static Samples samplesFor(final Object key) {
        Samples current = samples;
        // Keys are compared by identity, and only one world is cached at a time; alternating
        // between two keys rebuilds the cache each time.
        if (current == null || current.key != key) {
            synchronized (SavannaFlattener.class) {
                current = samples;
                if (current == null || current.key != key) {
                    current = new Samples(key);
                    samples = current;
                }
            }
        }
        // Clears the whole map once it passes 262,144 entries, so later chunks recompute their
        // samples from the probe.
        if (current.height.size() > CACHE_LIMIT) {
            current.height.clear();
            current.base.clear();
        }
        if (current.savanna.size() > CACHE_LIMIT) {
            current.savanna.clear();
        }
        return current;
    }

    private static int latticeHeight(final Samples cache, final TerrainProbe probe, final int lx, final int lz) {
        // The probe runs inside computeIfAbsent, so it must not update the height map itself.
        return cache.height.computeIfAbsent(pack(lx, lz), k -> probe.height(lx * LATTICE, lz * LATTICE));
    }

    private static boolean gridSavanna(final Samples cache, final TerrainProbe probe, final int gx, final int gz) {
        return cache.savanna.computeIfAbsent(pack(gx, gz), k -> probe.savanna(gx * BIOME_STEP, gz * BIOME_STEP));
    }

    /**
     * The smoothed base surface at one lattice point: a linear-falloff weighted average of the
     * surrounding lattice heights within {@code SMOOTH_R}.
     */
    private static double baseHeight(final Samples cache, final TerrainProbe probe, final int lx, final int lz) {
        // This mapping function updates only height, never base; ConcurrentHashMap forbids a
        // mapping function from updating its own map.
        return cache.base.computeIfAbsent(pack(lx, lz), k -> {
            // r = 256 / 16 = 16, so a fresh base point reads 33 x 33 = 1089 lattice heights.
            // Neighbouring points share most of them through the cache.
            final int r = SMOOTH_R / LATTICE;
            double sum = 0.0;
            double weights = 0.0;
            for (int i = -r; i <= r; i++) {
                // Tent weight: 1 at the centre, falling to 1/17 at |i| = 16.
                final double alongX = 1.0 - (double) Math.abs(i) / (r + 1);
                for (int j = -r; j <= r; j++) {
                    final double weight = alongX * (1.0 - (double) Math.abs(j) / (r + 1));
                    sum += latticeHeight(cache, probe, lx + i, lz + j) * weight;
                    weights += weight;
                }
            }
            // The centre weight is 1, so weights is never zero.
            return sum / weights;
        });
    }

    /**
     * Height change at a lattice point: the distance from the raw height to the smoothed base,
     * reduced so that a KEEP fraction of the local deviation survives.
     */
    private static double cornerDelta(final Samples cache, final TerrainProbe probe, final int lx, final int lz) {
        // With base 80 and raw 92 this gives 0.85 * -12 = -10.2, leaving 1.8 of the 12-block bump.
        return (1.0 - KEEP) * (baseHeight(cache, probe, lx, lz) - latticeHeight(cache, probe, lx, lz));
    }

    // ------------------------------------------------------------------- main

    /**
     * Flattens the savanna surface of one chunk. Returns true if any column was reshaped.
     */
    public static boolean flatten(final ChunkAccess chunk, final long seed, final TerrainProbe probe,
            final BlockWriter writer, final ColumnBiome columnBiome) {
        // Without a probe the chunk is left unchanged.
        if (probe == null) {
            return false;
        }
        // Must run before any noise is sampled in this call.
        setNoiseSeed(seed);
        final Samples cache = samplesFor(probe.worldKey());

        final int baseX = chunk.getPos().getMinBlockX();
        final int baseZ = chunk.getPos().getMinBlockZ();
        // Chunk minimum coordinates are multiples of 16, so these are the chunk's own lattice
        // corners. Adjacent chunks share corner deltas, which keeps the blend continuous across
        // chunk borders.
        final int lx = Math.floorDiv(baseX, LATTICE);
        final int lz = Math.floorDiv(baseZ, LATTICE);
        final double d00 = cornerDelta(cache, probe, lx, lz);
        final double d10 = cornerDelta(cache, probe, lx + 1, lz);
        final double d01 = cornerDelta(cache, probe, lx, lz + 1);
        final double d11 = cornerDelta(cache, probe, lx + 1, lz + 1);

        boolean moved = false;
        final double[] fade = edgeFade(cache, probe, baseX, baseZ);
        final BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int dx = 0; dx < LATTICE; dx++) {
            // sx runs from 0 to smoothstep(15/16) ≈ 0.99; the next chunk begins at its d00, which
            // is this chunk's d10.
            final double sx = smoothstep(dx / (double) LATTICE);
            for (int dz = 0; dz < LATTICE; dz++) {
                // The index order dx * 16 + dz must match how edgeFade fills its array.
                final double weight = fade[dx * LATTICE + dz];
                if (weight <= 0.0) {
                    continue;
                }
                final int x = baseX + dx;
                final int z = baseZ + dz;
                // natural is treated as the y of the surface block itself; reshape reads the block
                // there as the top block.
                final int natural = chunk.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z);
                // Surface at or below the water gate: leave the column alone.
                if (natural <= WATER_GATE) {
                    continue;
                }
                // Something (e.g. a tree) stands on the ground: leave the column alone.
                if (chunk.getHeight(Heightmap.Types.WORLD_SURFACE_WG, x, z) != natural) {
                    continue;
                }
                // Cells on the coarse grid can count as savanna where this column's biome does
                // not, so each column is checked again here.
                if (!columnBiome.isSavanna(chunk, x, natural, z)) {
                    continue;
                }
                // Bilinear blend of the corner deltas plus the low-frequency undulation.
                final double sz = smoothstep(dz / (double) LATTICE);
                double delta = interpolate(d00, d10, d01, d11, sx, sz) + undulation(x, z);
                // Clamped to [-32, 20] before weighting; since the weight is at most 1, the final
                // change stays within these caps.
                if (delta < -MAX_LOWER) {
                    delta = -MAX_LOWER;
                } else if (delta > MAX_RAISE) {
                    delta = MAX_RAISE;
                }
                // Scale by the edge fade, then keep the target above the water gate.
                int target = natural + (int) Math.round(delta * weight);
                // natural is at least 63 here. A target that would sink to 62 or lower is snapped
                // to 63, so natural 66 with target 60 becomes 63.
                if (target <= WATER_GATE) {
                    target = SEA_LEVEL;
                }
                // Short-circuits so columns whose target equals natural are never touched.
                if (target != natural && reshape(chunk, writer, x, z, natural, target, pos)) {
                    moved = true;
                }
            }
        }
        return moved;
    }

    /**
     * Per-column leveling weight for one chunk. Distances to the nearest non-savanna cell are
     * found by a breadth-first search over a padded coarse biome grid; each column bilinearly
     * blends the four surrounding cell distances and maps the result through {@link #edgeWeight}.
     */
    private static double[] edgeFade(final Samples cache, final TerrainProbe probe, final int x0, final int z0) {
        // The grid spans the chunk plus PAD blocks on every side.
        final int PAD = EDGE_R + BIOME_STEP;
        // PAD = 64 and n = 144 / 8 + 1 = 19, giving a 19 x 19 grid. The chunk's own cells sit at
        // indices 8 and 9, so i + 1 stays inside the grid.
        final int n = (LATTICE + 2 * PAD) / BIOME_STEP + 1;
        final int gx0 = Math.floorDiv(x0, BIOME_STEP) - PAD / BIOME_STEP;
        final int gz0 = Math.floorDiv(z0, BIOME_STEP) - PAD / BIOME_STEP;
        // 56 / 8 = 7 cells.
        final int bandCells = EDGE_R / BIOME_STEP; // distances beyond this are not propagated
        final int[] dist = new int[n * n];
        final Deque<int[]> queue = new ArrayDeque<>();
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                if (gridSavanna(cache, probe, gx0 + i, gz0 + j)) {
                    // An untouched savanna cell keeps 8, which is 64 blocks, at least EDGE_R, so
                    // it gets full weight. With no non-savanna cell the queue is empty and every
                    // column gets weight 1.
                    dist[i * n + j] = bandCells + 1; // beyond the band until a search lowers it
                } else {
                    dist[i * n + j] = 0;
                    queue.add(new int[]{i, j});
                }
            }
        }
        // Breadth-first search from every non-savanna cell at once. FIFO order means the first
        // value written to a cell is its shortest distance.
        while (!queue.isEmpty()) {
            final int[] c = queue.poll();
            final int next = dist[c[0] * n + c[1]] + 1;
            // Cells already at 7 are not expanded, so the search never spreads past the band.
            if (next > bandCells) {
                continue;
            }
            for (final int[] d : DIRS8) {
                final int ni = c[0] + d[0];
                final int nj = c[1] + d[1];
                // A cell is enqueued again only when its distance improves.
                if (ni >= 0 && ni < n && nj >= 0 && nj < n && dist[ni * n + nj] > next) {
                    dist[ni * n + nj] = next;
                    queue.add(new int[]{ni, nj});
                }
            }
        }
        final double[] out = new double[LATTICE * LATTICE];
        for (int dx = 0; dx < LATTICE; dx++) {
            final int x = x0 + dx;
            final int i = Math.floorDiv(x, BIOME_STEP) - gx0;
            final double sx = smoothstep(Math.floorMod(x, BIOME_STEP) / (double) BIOME_STEP);
            for (int dz = 0; dz < LATTICE; dz++) {
                final int z = z0 + dz;
                final int j = Math.floorDiv(z, BIOME_STEP) - gz0;
                final double sz = smoothstep(Math.floorMod(z, BIOME_STEP) / (double) BIOME_STEP);
                // Bilinearly blend the four surrounding cell distances so the fade ramps smoothly
                // instead of stepping at cell boundaries.
                final double cellDist = interpolate(dist[i * n + j], dist[(i + 1) * n + j],
                        dist[i * n + j + 1], dist[(i + 1) * n + j + 1], sx, sz
                );
                // Cell distance times 8 gives blocks. Halfway between cells at 3 and 4 gives 3.5,
                // which is 28 blocks and weight 0.5.
                out[dx * LATTICE + dz] = edgeWeight(cellDist * BIOME_STEP);
            }
        }
        return out;
    }

    /**
     * Moves a single column's surface from {@code natural} to {@code target}. Returns true if it
     * changed.
     *
     * <ul>
     * <li><b>cut</b> (target below natural): clears the blocks above the target, moves the surface
     * block down and fills up to {@code BACKFILL} blocks beneath it, stopping at water.
     * <li><b>raise</b> (target above natural): only if every block up to the target is air; fills
     * the gap and places the surface block at the target.
     * </ul>
     *
     * @param pos mutable position reused across every column of this pass
     */
    private static boolean reshape(final ChunkAccess chunk, final BlockWriter writer, final int x, final int z,
            final int natural, final int target, final BlockPos.MutableBlockPos pos) {
        final BlockState top = chunk.getBlockState(pos.set(x, natural, z));
        // No solid surface block to move.
        if (top.isAir() || top.is(Blocks.WATER)) {
            // Returns without writing anything.
            return false;
        }
        // Fill with the block under the surface, or dirt if that is air or water.
        BlockState fill = chunk.getBlockState(pos.set(x, natural - 1, z));
        if (fill.isAir() || fill.is(Blocks.WATER)) {
            fill = Blocks.DIRT.defaultBlockState();
        }
        if (target < natural) {
            // air
            for (int y = natural; y > target; y--) {
                writer.set(chunk, pos.set(x, y, z), Blocks.AIR.defaultBlockState());
            }
            // move surface
            writer.set(chunk, pos.set(x, target, z), top);
            // Overwrites at most three blocks below the new surface, and stops at the first water
            // block.
            for (int y = target - 1;
                    y >= target - BACKFILL && !chunk.getBlockState(pos.set(x, y, z)).is(Blocks.WATER); y--) {
                writer.set(chunk, pos.set(x, y, z), fill);
            }
            return true;
        } else {
            // The column above the surface must be open up to the target.
            for (int y = natural + 1; y <= target; y++) {
                if (!chunk.getBlockState(pos.set(x, y, z)).isAir()) {
                    return false;
                }
            }
            // The old surface block becomes fill, so the top block appears only at the target.
            // Natural 70 and target 74 fill 70..73 and place the top block at 74.
            writer.set(chunk, pos.set(x, natural, z), fill);
            for (int y = natural + 1; y < target; y++) {
                writer.set(chunk, pos.set(x, y, z), fill);
            }
            writer.set(chunk, pos.set(x, target, z), top);
            return true;
        }
    }
}
