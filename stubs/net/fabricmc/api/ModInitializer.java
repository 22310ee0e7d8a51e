package net.fabricmc.api;

/** Stand-in for Fabric Loader's main entrypoint type. */
public interface ModInitializer {

    /** Called once when the loader starts the mod. */
    void onInitialize();
}
