/*
 * Starts the mod as both loaders would and follows the mixin wiring: the config named in
 * fabric.mod.json must also be named by neoforge.mods.toml, its first listed mixin class is
 * loaded, and each @Inject target must be a public method of NoiseBasedChunkGenerator written with
 * its full descriptor.
 */
package dev.welvotra.flatsavannaterralithaddon;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.injection.Inject;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.welvotra.flatsavannaterralithaddon.example.GameStart;

import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;

class LoadingTest {

    @Test
    void bothLoadersFindTheModAndItsMixin() throws Exception {
        final List<Object> mods = GameStart.startMods();
        assertTrue(mods.stream().anyMatch(FsTerralithFabric.class::isInstance));
        assertTrue(mods.stream().anyMatch(FsTerralith.class::isInstance));

        final String config = JsonParser.parseString(GameStart.read("/fabric.mod.json")).getAsJsonObject()
                .getAsJsonArray("mixins").get(0).getAsString();
        // A literal match: the toml line must read config = "name" with one space on each side of
        // the equals sign.
        assertTrue(GameStart.read("/META-INF/neoforge.mods.toml").contains("config = \"" + config + "\""));
        final JsonObject mixins = JsonParser.parseString(GameStart.read("/" + config)).getAsJsonObject();
        final Class<?> mixin = Class.forName(mixins.get("package").getAsString() + "."
                + mixins.getAsJsonArray("mixins").get(0).getAsString());
        // Type.getMethodDescriptor gives the JVM descriptor, so a target named without one, such
        // as a bare buildSurface, is not found.
        final Set<String> targets = Arrays.stream(NoiseBasedChunkGenerator.class.getMethods())
                .map(m -> m.getName() + Type.getMethodDescriptor(m)).collect(Collectors.toSet());
        int injects = 0;
        for (final Method handler : mixin.getDeclaredMethods()) {
            final Inject inject = handler.getAnnotation(Inject.class);
            if (inject != null) {
                assertTrue(targets.containsAll(List.of(inject.method())), String.join(", ", inject.method()));
                injects++;
            }
        }
        // Without this, a mixin with no @Inject handlers would pass the loop unchecked.
        assertTrue(injects > 0);
    }
}
