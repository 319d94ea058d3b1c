/*
 * Feeds hand-written support JSON straight to RoadSupportReloadListener and checks which files
 * reach the server registry and what each parsed into. Each map entry exercises one parsing rule:
 * mode names and the enabled flag, known, unknown and malformed block ids, support areas, state
 * filters, and texture and shape flags. Definitions are keyed by their path so every assertion can
 * pick its own case. The reload replaces the server definitions with only these files, so the
 * finally block reloads the host's data to bring back the shipped set for other tests.
 */
package com.ralrator.ruhunasroad.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ralrator.ruhunasroad.HostTestBase;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class RoadSupportReloadListenerTest extends HostTestBase {
    /**
     * A JSON fragment with one block given as a plain string rather than a list; the texts use
     * single quotes, which Gson's JsonParser.parseString accepts because it parses leniently.
     */
    private static final String LANTERN = "'blocks': 'minecraft:lantern'";

    /** Hands the files to the listener as the host's reload does; the definitions that loaded, by path. */
    private static Map<String, RoadSupportDefinition> load(Map<String, String> files) {
        Map<ResourceLocation, JsonElement> json = new LinkedHashMap<>();
        // Each file becomes the id support_test:<path>; every text here is valid JSON, so the bad
        // cases fail inside the listener, not in JsonParser.
        files.forEach((path, text) -> json.put(ResourceLocation.fromNamespaceAndPath("support_test", path), JsonParser.parseString(text)));
        new RoadSupportReloadListener().reload(json);
        // Keys by path alone; Collectors.toMap throws on a duplicate key, so two loaded
        // definitions with the same path would fail the test.
        return RoadSupportRegistry.serverDefinitions().stream().collect(Collectors.toMap(d -> d.id().m_135815_(), Function.identity()));
    }

    @Test
    void parsingRulesKeepGoodFilesAndSkipBadOnes() {
        Map<String, String> files = new LinkedHashMap<>();
        files.put("none", "{" + LANTERN + ", 'mode': 'none'}");
        files.put("lower", "{'blocks': ['minecraft:lantern'], 'mode': 'Lower'}");
        files.put("default", "{" + LANTERN + "}");
        files.put("off", "{" + LANTERN + ", 'mode': 'shift', 'enabled': false}");
        files.put("bad_mode", "{" + LANTERN + ", 'mode': 'sideways'}");
        files.put("some_unknown", "{'blocks': ['minecraft:oak_fence', 'minecraft:no_such_block']}");
        files.put("all_unknown", "{'blocks': ['minecraft:no_such_block']}");
        files.put("no_blocks", "{'mode': 'shift'}");
        files.put("bad_block_id", "{'blocks': ['Not An Id', 'minecraft:lantern']}");
        files.put("not_object", "['minecraft:lantern']");
        files.put("supports", "{" + LANTERN + ", 'supports': [{'min_x': 0, 'min_z': 0.25, 'max_x': 1, 'max_z': 0.75}]}");
        files.put("support_outside", "{" + LANTERN + ", 'supports': [{'min_x': 0, 'min_z': 0, 'max_x': 1.5, 'max_z': 1}]}");
        files.put("support_empty", "{" + LANTERN + ", 'supports': [{'min_x': 0.5, 'min_z': 0, 'max_x': 0.5, 'max_z': 1}]}");
        files.put("supports_object", "{" + LANTERN + ", 'supports': {'min_x': 0}}");
        files.put("state", "{" + LANTERN + ", 'state': {'level': 3, 'hanging': true, 'facing': 'east'}}");
        files.put("state_nested", "{" + LANTERN + ", 'state': {'facing': ['east']}}");
        files.put("texture", "{" + LANTERN + ", 'texture': 'ruhunasroad:block/paint/full', 'render_bottom': true, 'outline': false}");
        files.put("bad_texture", "{" + LANTERN + ", 'texture': 'Not A Texture'}");
        try {
            Map<String, RoadSupportDefinition> loaded = load(files);
            // Dropped: bad_mode (unknown mode), all_unknown (no known block left), no_blocks,
            // bad_block_id (one malformed id rejects the file even beside a valid one), not_object
            // (top-level array), support_outside (max_x 1.5), support_empty (zero width, min_x
            // equals max_x), supports_object (object, not array), state_nested (array value) and
            // bad_texture.
            assertEquals(Set.of("none", "lower", "default", "off", "some_unknown", "supports", "state", "texture"), loaded.keySet());
            assertEquals(RoadSupportMode.DISABLED, loaded.get("none").mode());
            // 'Lower' gives SHIFT, so the mode name is not matched case-sensitively against
            // 'shift'.
            assertEquals(RoadSupportMode.SHIFT, loaded.get("lower").mode());
            // A file without a mode gets EXTEND.
            assertEquals(RoadSupportMode.EXTEND, loaded.get("default").mode());
            // enabled false gives DISABLED even though the mode says shift.
            assertEquals(RoadSupportMode.DISABLED, loaded.get("off").mode());
            assertEquals(Set.of(ResourceLocation.fromNamespaceAndPath("minecraft", "lantern")), loaded.get("lower").blocks());
            // An unknown id is dropped from the set while the file survives, because oak_fence
            // still resolves.
            assertEquals(Set.of(ResourceLocation.fromNamespaceAndPath("minecraft", "oak_fence")), loaded.get("some_unknown").blocks());
            // The area arguments follow the JSON keys in the order min_x, min_z, max_x, max_z.
            assertEquals(List.of(new RoadSupportArea(0, 0.25, 1, 0.75)), loaded.get("supports").supports());
            // State values are kept as strings: the number 3 becomes "3" and true becomes "true".
            assertEquals(Map.of("level", "3", "hanging", "true", "facing", "east"), loaded.get("state").stateProperties());
            RoadSupportDefinition plain = loaded.get("default");
            // Defaults when no flags are given: collision, outline, interaction, visual and render
            // are on, and only render_bottom is off.
            assertEquals(List.of(true, true, true, true, true, false), List.of(plain.collision(), plain.outline(),
                    plain.interaction(), plain.visual(), plain.render(), plain.renderBottom()));
            assertNull(plain.texture());
            RoadSupportDefinition textured = loaded.get("texture");
            assertEquals(ResourceLocation.fromNamespaceAndPath("ruhunasroad", "block/paint/full"), textured.texture());
            // Only the flags written in the file change; outline false and render_bottom true.
            assertEquals(List.of(false, true), List.of(textured.outline(), textured.renderBottom()));
        } finally {
            // Runs even when an assertion fails, so later tests never see the support_test
            // definitions.
            host.reloadData();
        }
    }
}
