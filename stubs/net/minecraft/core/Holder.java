package net.minecraft.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;

/**
 * Stand-in for Minecraft's registry holder: an entry known by its id. Tags are read as the game
 * reads them, from {@code data/<namespace>/tags/<registry path>/<path>.json} on the classpath.
 */
public final class Holder<T> {

    // Tag members by registry folder and tag id, read once.
    private static final Map<String, Set<String>> TAGS = new ConcurrentHashMap<>();

    private final Identifier id;

    public Holder(final Identifier id) {
        this.id = id;
    }

    public boolean is(final TagKey<T> tag) {
        return members(tag.registry().location().path(), tag.location().toString()).contains(id.toString());
    }

    @Override
    public String toString() {
        return id.toString();
    }

    /**
     * Ids in one tag. An entry {@code #ns:path} adds the members of that tag; a tag with no file
     * has none.
     */
    private static Set<String> members(final String folder, final String tag) {
        Set<String> ids = TAGS.get(folder + "/" + tag);
        if (ids != null) {
            return ids;
        }
        ids = new HashSet<>();
        final String[] parts = tag.split(":", 2);
        final InputStream in =
                Holder.class.getResourceAsStream("/data/" + parts[0] + "/tags/" + folder + "/" + parts[1] + ".json");
        if (in != null) {
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                for (final JsonElement value : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("values")) {
                    final String entry = value.isJsonObject()
                            ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
                    if (entry.startsWith("#")) {
                        ids.addAll(members(folder, entry.substring(1)));
                    } else {
                        ids.add(entry);
                    }
                }
            } catch (final IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        TAGS.put(folder + "/" + tag, ids);
        return ids;
    }
}
