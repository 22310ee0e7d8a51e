package net.minecraft.resources;

/** Stand-in for Minecraft's namespaced id, written {@code namespace:path}. */
public record Identifier(String namespace, String path) {

    public static Identifier fromNamespaceAndPath(final String namespace, final String path) {
        return new Identifier(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
