/*
 * Describes one data-driven support rule: which blocks and block-state property values it covers,
 * its mode, optional support rectangles, per-shape flags and an optional texture. The matches
 * method checks the block id first, then compares every required property value by name.
 */
package com.ralrator.ruhunasroad.support;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

public record RoadSupportDefinition(
		ResourceLocation id,
		Set<ResourceLocation> blocks,
		RoadSupportMode mode,
		List<RoadSupportArea> supports,
		Map<String, String> stateProperties,
		boolean collision,
		boolean outline,
		boolean interaction,
		boolean visual,
		boolean render,
		boolean renderBottom,
		@Nullable ResourceLocation texture) {

	public RoadSupportDefinition {
		// The copies make the record's collections immutable whatever the caller passes in.
		blocks = Set.copyOf(blocks);
		supports = List.copyOf(supports);
		stateProperties = Map.copyOf(stateProperties);
	}

	public boolean matches(BlockState state) {
		ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
		// An empty block set lets any block through to the property checks.
		if (!blocks.isEmpty() && !blocks.contains(blockId))
			return false;
		for (var entry : stateProperties.entrySet()) {
			Property<?> property = state.m_61147_().stream()
					.filter(candidate -> candidate.m_61708_().equals(entry.getKey()))
					.findFirst()
					.orElse(null);
			// A property absent from the state, or a value name that differs from the required
			// string, fails the match; for example, a required "true" fails against a value of
			// false.
			if (property == null || !entry.getValue().equals(propertyValueName(state, property)))
				return false;
		}
		return true;
	}

	public static RoadSupportDefinition tagDefault(ResourceLocation id, RoadSupportMode mode) {
		// Tag defaults carry no explicit areas and turn on every flag except render_bottom.
		return new RoadSupportDefinition(id, Set.of(), mode, List.of(), Map.of(), true, true, true, true, true, false,
				null);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static String propertyValueName(BlockState state, Property property) {
		return property.m_6940_(state.m_61143_(property));
	}
}
