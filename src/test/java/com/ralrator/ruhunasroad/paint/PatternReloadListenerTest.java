/*
 * Checks pattern loading by PatternReloadListener and where the results land in PatternRegistry.
 * The first test reads the shipped patterns in display order and checks that the client list is
 * refilled both at login and on data reload. The second feeds reload a hand-built map of JSON
 * files, with patterns under patterns/ and piece definitions under pieces/. It then checks which
 * patterns survive, how corners, rotations, faces, edge faces and structures are resolved, and
 * restores the shipped data afterwards.
 */
package com.ralrator.ruhunasroad.paint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ralrator.ruhunasroad.HostTestBase;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class PatternReloadListenerTest extends HostTestBase {
    @Test
    void shippedPatternsLoadInDisplayOrderAndReachTheClientOnLoginAndReload() {
        List<String> ids = PatternRegistry.serverPatterns().stream().map(pattern -> pattern.id().m_135815_()).toList();
        assertEquals(List.of("remove_line", "remove_paint", "remove_sign", "full_white", "full_orange",
                "single_white", "single_orange", "sign_arrow_straight", "sign_stop"), ids);
        // Removal patterns are looked up by category, here sign.
        assertTrue(PatternRegistry.serverRemovalPattern("sign").orElseThrow().isRemoval());

        // Emptying the client list first means matching lists afterwards can only come from the
        // login, and then from the reload.
        PatternRegistry.replaceClient(List.of());
        login("PaintSyncLogin");
        assertEquals(PatternRegistry.serverPatterns(), PatternRegistry.clientPatterns());
        PatternRegistry.replaceClient(List.of());
        host.reloadData();
        assertEquals(PatternRegistry.serverPatterns(), PatternRegistry.clientPatterns());
    }

    @Test
    void parserReadsPiecesFacesEdgesAndStructures() {
        // Gson keeps the object's key order, and the LinkedHashMap keeps it too, so files reach
        // reload in the order written.
        Map<ResourceLocation, JsonElement> files = new LinkedHashMap<>();
        // e1 to e7 each break one structure rule: a string rather than a list, a number row, an
        // unknown character, no 0 block, a block with no pattern, an unknown reference and a
        // number reference. Like broken and array, none of them loads.
        JsonParser.parseString("""
                {"t:patterns/corner": {"category": "paint", "pieces": {"nw": "t:c_se", "nw_rot": 90}},
                 "t:patterns/lane": {"category": "line", "pieces": {"default": "t:dash",
                     "top": {"nw_rot": 450, "se": "t:x_nw", "sw": "ruhunasroad:none"}, "west": {"nw": "t:w"},
                     "edge_west": {"ne_rot": 180}, "edge_east": {"se_rot": 90}, "north": "t:missing", "south": [1]}},
                 "t:patterns/sign": {"category": "sign", "structure": ["1 0", "2"],
                     "pattern0": {"pieces": {"default": "t:dash"}}, "pattern1": "lane", "pattern2": "ruhunasroad:none"},
                 "t:patterns/broken": {"category": "sign", "structure": ["00"]},
                 "t:patterns/usesbroken": {"category": "sign", "structure": ["0"], "pattern0": "broken"},
                 "t:patterns/e1": {"structure": "0"}, "t:patterns/e2": {"structure": [0]}, "t:patterns/e3": {"structure": ["0a"]},
                 "t:patterns/e4": {"structure": ["1"], "pattern1": "lane"}, "t:patterns/e5": {"structure": ["01"], "pattern0": "lane"},
                 "t:patterns/e6": {"structure": ["0"], "pattern0": "nothing"}, "t:patterns/e7": {"structure": ["0"], "pattern0": 5},
                 "t:patterns/array": [],
                 "t:pieces/dash": {"ne": "t:dash_se"}}
                """).getAsJsonObject().entrySet().forEach(e -> files.put(new ResourceLocation(e.getKey()), e.getValue()));
        try {
            new PatternReloadListener().reload(files);
            // The three removal patterns come first, then the four valid t: patterns, with the
            // patterns/ prefix dropped from each id.
            assertEquals(List.of("ruhunasroad:remove_line", "ruhunasroad:remove_paint", "ruhunasroad:remove_sign",
                    "t:corner", "t:lane", "t:sign", "t:usesbroken"),
                    PatternRegistry.serverPatterns().stream().map(pattern -> pattern.id().toString()).toList());

            // A corner object as "pieces" sets only the default, its other corners come from the pattern id;
            // a cell suffix picks the source cell. Paint is not directional, line and sign are.
            PaintPattern corner = pattern("t:corner");
            // nw t:c_se resolves to t:c at cell 3, and nw_rot 90 turns it; the other corners are
            // t:corner at their own cells 1, 2 and 3.
            assertEquals(faces(p("t:c", 3, 90), p("t:corner", 1, 0), p("t:corner", 2, 0), p("t:corner", 3, 0)), corner.defaultPieces());
            assertTrue(corner.pieces().isEmpty() && !corner.directional());

            PaintPattern lane = pattern("t:lane");
            // t:dash is defined under pieces/, whose ne entry t:dash_se gives cell 3. The other
            // corners take t:dash at their own cells: nw 0, sw 2 and se 3.
            OverlayPiece d0 = p("t:dash", 0, 0), d2 = p("t:dash", 2, 0), d3 = p("t:dash", 3, 0);
            PaintPattern.FacePieces dash = faces(d0, d3, d2, d3);
            assertTrue(lane.directional());
            assertEquals(dash, lane.defaultPieces());
            // On the top face nw_rot 450 becomes 90, t:x_nw gives t:x at cell 0, ruhunasroad:none
            // empties sw, and ne keeps the default.
            assertEquals(faces(p("t:dash", 0, 90), d3, null, p("t:x", 0, 0)), lane.pieces().get("top"));
            // The unresolved t:missing leaves north equal to the default, while south, given as an
            // array, is dropped and missing from the keys.
            assertEquals(dash, lane.pieces().get("north"));
            assertEquals(List.of("top", "north", "west", "edge_west", "edge_east"), List.copyOf(lane.pieces().keySet()));
            // Edge faces fall back to the parsed west face, otherwise to the default.
            assertEquals(faces(p("t:w", 0, 0), p("t:dash", 3, 180), d2, d3), lane.pieces().get("edge_west"));
            // With no east face parsed, edge_east is the default with only se turned to 90.
            assertEquals(faces(d0, d3, d2, p("t:dash", 3, 90)), lane.pieces().get("edge_east"));

            // The 0 block is the origin, and offsets are column and row from it. In row "1 0" the
            // 1 sits two columns left, giving -2, 0. The 2 on the next row in column 0 gives -2,
            // 1. The list follows reading order, and ruhunasroad:none gives an empty block
            // pattern.
            List<PaintPattern.StructureBlock> sign = pattern("t:sign").structure();
            assertEquals(List.of(new PaintPattern.StructureBlock(-2, 0, lane.blockPattern()),
                    new PaintPattern.StructureBlock(0, 0, new PaintPattern.BlockPattern(dash, Map.of())),
                    new PaintPattern.StructureBlock(-2, 1, new PaintPattern.BlockPattern(PaintPattern.FacePieces.empty(), Map.of()))), sign);
            // A reference to a pattern skipped for its structure still takes its block pattern.
            assertEquals(p("t:broken", 0, 0), pattern("t:usesbroken").structure().get(0).pattern().defaultPieces().nw());
        } finally {
            // Restores the shipped patterns even when an assertion above fails.
            host.reloadData();
        }
    }

    private static PaintPattern pattern(String id) {
        // Fails the test through orElseThrow when the id did not load.
        return PatternRegistry.serverPattern(new ResourceLocation(id)).orElseThrow();
    }

    private static OverlayPiece p(String texture, int cell, int rotation) {
        return new OverlayPiece(new ResourceLocation(texture), cell, rotation);
    }

    private static PaintPattern.FacePieces faces(OverlayPiece nw, OverlayPiece ne, OverlayPiece sw, OverlayPiece se) {
        return new PaintPattern.FacePieces(nw, ne, sw, se);
    }
}
