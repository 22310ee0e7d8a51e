package dev.welvotra.flatsavannaterralithaddon;

/** Mod identity. The id is also the namespace of the {@code fsterralith:savanna} biome tag. */
public final class FsTerralithCommon {

    public static final String MOD_ID = "fsterralith";
    public static final String MOD_NAME = "FlatSavanna for Terralith";

    private FsTerralithCommon() {}
}
