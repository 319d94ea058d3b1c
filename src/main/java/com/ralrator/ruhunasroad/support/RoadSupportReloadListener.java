/*
 * Loads support definitions from JSON data files in the road_support resource directory on each
 * reload and installs the full list in the server registry. Each file is parsed on its own, in id
 * order. A file that is malformed or names no loaded block is logged and skipped, so one bad file
 * does not stop the rest. The fields read are blocks, enabled, mode, supports, state, texture and
 * six boolean flags, which default to true except render_bottom.
 */
package com.ralrator.ruhunasroad.support;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public final class RoadSupportReloadListener extends SimpleJsonResourceReloadListener {
	private static final Gson GSON = new Gson();
	private static final Logger LOGGER = LogUtils.getLogger();

	public RoadSupportReloadListener() {
		// The directory name given here selects which data files reach apply, keyed by resource
		// id.
		super(GSON, "road_support");
	}

	protected void apply(Map<ResourceLocation, JsonElement> jsonById, ResourceManager resourceManager,
			ProfilerFiller profiler) {
		List<RoadSupportDefinition> definitions = new ArrayList<>();
		// Sorting by id keeps the list order and the log output repeatable between reloads.
		jsonById.entrySet().stream()
				.sorted(Map.Entry.comparingByKey())
				.forEach(entry -> parse(entry.getKey(), entry.getValue()).ifPresent(definitions::add));
		RoadSupportRegistry.replaceServer(definitions);
		LOGGER.info("Loaded {} road support definitions", definitions.size());
	}

	private static Optional<RoadSupportDefinition> parse(ResourceLocation id, JsonElement element) {
		if (!element.isJsonObject()) {
			LOGGER.warn("Skipping road support definition {} because it is not an object", id);
			return Optional.empty();
		}
		// Any runtime exception from the helpers, such as a failed area check or a missing
		// required field, is caught below, so only this file is dropped.
		try {
			JsonObject json = element.getAsJsonObject();
			Set<ResourceLocation> blocks = parseBlocks(id, json);
			// Unregistered blocks were filtered out already, so a file whose blocks all belong to
			// absent content lands here and is skipped instead of becoming a definition with no
			// blocks.
			if (blocks.isEmpty()) {
				LOGGER.warn("Skipping road support definition {} because it has no loaded blocks", id);
				return Optional.empty();
			}
			RoadSupportMode mode = parseMode(json);
			List<RoadSupportArea> supports = parseSupports(id, json);
			Map<String, String> stateProperties = parseStateProperties(id, json);
			ResourceLocation texture = parseTexture(id, json);
			return Optional.of(new RoadSupportDefinition(
					id,
					blocks,
					mode,
					supports,
					stateProperties,
					GsonHelper.m_13855_(json, "collision", true),
					GsonHelper.m_13855_(json, "outline", true),
					GsonHelper.m_13855_(json, "interaction", true),
					GsonHelper.m_13855_(json, "visual", true),
					GsonHelper.m_13855_(json, "render", true),
					GsonHelper.m_13855_(json, "render_bottom", false),
					texture));
		} catch (RuntimeException exception) {
			LOGGER.warn("Skipping invalid road support definition {}", id, exception);
			return Optional.empty();
		}
	}

	private static Set<ResourceLocation> parseBlocks(ResourceLocation definitionId, JsonObject json) {
		JsonElement blocksElement = json.get("blocks");
		if (blocksElement == null)
			throw new IllegalArgumentException("Missing blocks");
		// A single value is accepted in place of an array, so "blocks": "minecraft:stone" acts
		// like a one-element list.
		JsonArray values = blocksElement.isJsonArray() ? blocksElement.getAsJsonArray() : singleValueArray(blocksElement);
		Set<ResourceLocation> blocks = new LinkedHashSet<>();
		for (JsonElement value : values) {
			// A malformed id gives null and rejects the whole file, while a well-formed but
			// unregistered id is only logged and left out.
			ResourceLocation blockId = ResourceLocation.m_135820_(GsonHelper.m_13805_(value, "block"));
			if (blockId == null)
				throw new IllegalArgumentException("Invalid block id in " + definitionId);
			if (ForgeRegistries.BLOCKS.containsKey(blockId))
				blocks.add(blockId);
			else
				LOGGER.debug("Ignoring unloaded block {} in road support definition {}", blockId, definitionId);
		}
		return Set.copyOf(blocks);
	}

	private static JsonArray singleValueArray(JsonElement value) {
		JsonArray array = new JsonArray();
		array.add(value);
		return array;
	}

	private static RoadSupportMode parseMode(JsonObject json) {
		// Setting enabled to false overrides any mode value.
		if (!GsonHelper.m_13855_(json, "enabled", true))
			return RoadSupportMode.DISABLED;
		// The mode defaults to extend and ignores case; none and lower are aliases, and any other
		// name rejects the file.
		return switch (GsonHelper.m_13851_(json, "mode", "extend").toLowerCase(Locale.ROOT)) {
			case "disabled", "none" -> RoadSupportMode.DISABLED;
			case "shift", "lower" -> RoadSupportMode.SHIFT;
			case "extend" -> RoadSupportMode.EXTEND;
			default -> throw new IllegalArgumentException("Unknown road support mode");
		};
	}

	private static List<RoadSupportArea> parseSupports(ResourceLocation id, JsonObject json) {
		JsonElement supportsElement = json.get("supports");
		// With no supports, extend mode later derives the areas from the block's own shape.
		if (supportsElement == null)
			return List.of();
		if (!supportsElement.isJsonArray())
			throw new IllegalArgumentException("supports must be an array in " + id);
		List<RoadSupportArea> supports = new ArrayList<>();
		for (JsonElement element : supportsElement.getAsJsonArray()) {
			// Each entry must be an object with all four numeric corners.
			JsonObject support = GsonHelper.m_13918_(element, "support");
			RoadSupportArea area = new RoadSupportArea(
					GsonHelper.m_144784_(support, "min_x"),
					GsonHelper.m_144784_(support, "min_z"),
					GsonHelper.m_144784_(support, "max_x"),
					GsonHelper.m_144784_(support, "max_z"));
			// Corners are fractions of one block and the area record already requires min below
			// max, so min_x 0.25 with max_x 0.75 passes while max_x 1.5 fails.
			if (area.minX() < 0.0D || area.minZ() < 0.0D || area.maxX() > 1.0D || area.maxZ() > 1.0D)
				throw new IllegalArgumentException("support coordinates must be within 0..1 in " + id);
			supports.add(area);
		}
		return List.copyOf(supports);
	}

	private static Map<String, String> parseStateProperties(ResourceLocation id, JsonObject json) {
		JsonElement stateElement = json.get("state");
		if (stateElement == null)
			return Map.of();
		if (!stateElement.isJsonObject())
			throw new IllegalArgumentException("state must be an object in " + id);
		Map<String, String> properties = new LinkedHashMap<>();
		for (var entry : stateElement.getAsJsonObject().entrySet()) {
			if (!entry.getValue().isJsonPrimitive())
				throw new IllegalArgumentException("state values must be primitives in " + id);
			// Values are stored as strings, so JSON true or 3 becomes "true" or "3" for comparison
			// with property value names.
			properties.put(entry.getKey(), entry.getValue().getAsString());
		}
		return Map.copyOf(properties);
	}

	@Nullable
	private static ResourceLocation parseTexture(ResourceLocation id, JsonObject json) {
		// The texture is optional, but one that is present and unparseable rejects the file.
		if (!json.has("texture"))
			return null;
		ResourceLocation texture = ResourceLocation.m_135820_(GsonHelper.m_13906_(json, "texture"));
		if (texture == null)
			throw new IllegalArgumentException("Invalid texture id in " + id);
		return texture;
	}

	@Override
	protected void m_5787_(Map<ResourceLocation, JsonElement> jsonById, ResourceManager resourceManager,
			ProfilerFiller profiler) {
		// The reload hook hands the prepared JSON straight to apply.
		apply(jsonById, resourceManager, profiler);
	}
}
