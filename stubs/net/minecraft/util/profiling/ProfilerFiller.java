// Stand-in for Minecraft's net.minecraft.util.profiling.ProfilerFiller (profiler handed to reload listeners; no members called).
package net.minecraft.util.profiling;

public interface ProfilerFiller {
}
