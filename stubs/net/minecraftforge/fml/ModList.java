// Stand-in for Forge's net.minecraftforge.fml.ModList: a mod is loaded when its stand-in is on the classpath.
package net.minecraftforge.fml;

import java.util.Map;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    /** One class each integration's stand-in provides; tfmg has none, so it is never loaded. */
    private static final Map<String, String> MARKERS = Map.of(
            "create", "com.simibubi.create.api.behaviour.movement.MovementBehaviour",
            "valkyrienskies", "org.valkyrienskies.mod.common.assembly.VSAssemblyEvents",
            "worldedit", "com.sk89q.worldedit.WorldEdit",
            "jei", "mezz.jei.api.IModPlugin");

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        String marker = MARKERS.get(modId);
        if (marker == null) {
            return false;
        }
        try {
            Class.forName(marker, false, ModList.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException exception) {
            return false;
        }
    }
}
