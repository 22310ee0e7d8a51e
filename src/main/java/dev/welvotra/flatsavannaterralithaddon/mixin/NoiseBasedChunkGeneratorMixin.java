/*
 * Injects at the tail of NoiseBasedChunkGenerator's four-argument buildSurface, so
 * SurfaceHook.afterSurface sees each chunk only after the generator has laid its surface; it
 * receives the generator, region, random state and chunk, while the structure manager and callback
 * info are not passed on.
 */
package dev.welvotra.flatsavannaterralithaddon.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import dev.welvotra.flatsavannaterralithaddon.SurfaceHook;

import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;

/**
 * Runs {@link SurfaceHook} once the generator has built a chunk's surface.
 */
@Mixin(NoiseBasedChunkGenerator.class)
public abstract class NoiseBasedChunkGeneratorMixin {

    // Named by its full descriptor: the generator has a second buildSurface.
    @Inject(method = "buildSurface(Lnet/minecraft/server/level/WorldGenRegion;"
            + "Lnet/minecraft/world/level/StructureManager;Lnet/minecraft/world/level/levelgen/RandomState;"
            + "Lnet/minecraft/world/level/chunk/ChunkAccess;)V", at = @At("TAIL"))
    private void fsterralith$afterSurface(WorldGenRegion region, StructureManager structures, RandomState random,
            ChunkAccess chunk, CallbackInfo ci) {
        // The cast through Object is needed because the mixin class does not extend
        // ChunkGenerator; at run time this is the generator the handler is merged into.
        SurfaceHook.afterSurface((ChunkGenerator) (Object) this, region, random, chunk);
    }
}
