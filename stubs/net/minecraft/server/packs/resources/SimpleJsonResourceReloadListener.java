// Stand-in for Minecraft's net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener (gets the JSON files of one data folder).
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private final String directory;

    public SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.directory = directory;
    }

    protected abstract void m_5787_(Map<ResourceLocation, JsonElement> json, ResourceManager resourceManager, ProfilerFiller profiler);

    /** Host reload: the folder under data/<namespace>/ that this listener reads. */
    public String directory() {
        return directory;
    }

    /** Host reload: hands over the folder's JSON files (ids are namespace:path without the folder and ".json"). */
    public void reload(Map<ResourceLocation, JsonElement> json) {
        m_5787_(json, ResourceManager.Empty.INSTANCE, null);
    }
}
