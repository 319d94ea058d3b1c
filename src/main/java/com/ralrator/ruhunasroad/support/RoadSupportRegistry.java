/*
 * Keeps two definition indexes, one for the server and one for the client, each replaced as a
 * whole. They are published through volatile fields, so readers always see a complete index. Every
 * replacement clears the shared shape cache, because cached shapes are keyed by definition id and
 * not by contents. A lookup goes through a per-block map and returns the first definition that
 * matches.
 */
package com.ralrator.ruhunasroad.support;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

public final class RoadSupportRegistry {
	private static volatile DefinitionIndex serverIndex = DefinitionIndex.empty();
	private static volatile DefinitionIndex clientIndex = DefinitionIndex.empty();

	private RoadSupportRegistry() {
	}

	public static void replaceServer(List<RoadSupportDefinition> definitions) {
		serverIndex = DefinitionIndex.create(definitions);
		RoadSupportShapeCache.clear();
	}

	public static void replaceClient(List<RoadSupportDefinition> definitions) {
		clientIndex = DefinitionIndex.create(definitions);
		RoadSupportShapeCache.clear();
	}

	public static void clearClient() {
		// Resetting to an empty list drops every client definition and also clears the shape cache
		// that the server side shares.
		replaceClient(List.of());
	}

	public static List<RoadSupportDefinition> serverDefinitions() {
		return serverIndex.definitions();
	}

	@Nullable
	static RoadSupportDefinition findServer(BlockState state) {
		return serverIndex.find(state);
	}

	@Nullable
	static RoadSupportDefinition findClient(BlockState state) {
		return clientIndex.find(state);
	}

	private record DefinitionIndex(List<RoadSupportDefinition> definitions,
			Map<ResourceLocation, List<RoadSupportDefinition>> byBlock) {
		private static DefinitionIndex empty() {
			return new DefinitionIndex(List.of(), Map.of());
		}

		private static DefinitionIndex create(List<RoadSupportDefinition> definitions) {
			// Sorting by id string fixes lookup priority: when several definitions list the same
			// block, the first matching one in id order wins, so a:x is tried before b:y.
			List<RoadSupportDefinition> sorted = definitions.stream()
					.sorted(Comparator.comparing(definition -> definition.id().toString()))
					.toList();
			Map<ResourceLocation, List<RoadSupportDefinition>> mutable = new LinkedHashMap<>();
			for (RoadSupportDefinition definition : sorted) {
				for (ResourceLocation blockId : definition.blocks())
					mutable.computeIfAbsent(blockId, ignored -> new ArrayList<>()).add(definition);
			}
			// The per-block lists and the map are frozen copies, so a published index cannot
			// change under readers.
			Map<ResourceLocation, List<RoadSupportDefinition>> immutable = new LinkedHashMap<>();
			mutable.forEach((blockId, values) -> immutable.put(blockId, List.copyOf(values)));
			return new DefinitionIndex(List.copyOf(sorted), Map.copyOf(immutable));
		}

		@Nullable
		private RoadSupportDefinition find(BlockState state) {
			ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
			// A block absent from the map gets an empty list and never resolves here.
			for (RoadSupportDefinition definition : byBlock.getOrDefault(blockId, List.of())) {
				if (definition.matches(state))
					return definition;
			}
			return null;
		}
	}
}
