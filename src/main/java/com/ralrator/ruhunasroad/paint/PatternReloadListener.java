/*
 * Loads paint definitions from JSON data during a resource reload and publishes the resulting
 * patterns to the server table of PatternRegistry. Apply makes three passes over the same entries.
 * First it collects reusable face-piece definitions under pieces/, then it parses every pattern
 * under patterns/ against them, then it resolves each pattern's structure grid. Because grid cells
 * may name any other pattern, references work regardless of file order. A pattern with an invalid
 * structure is logged and dropped, and the rest replace the whole server table at once.
 */
package com.ralrator.ruhunasroad.paint;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;

public class PatternReloadListener extends SimpleJsonResourceReloadListener {
    private static final Gson GSON = new Gson();
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String[] REGULAR_FACES = {"top", "north", "south", "west", "east"};
    /**
     * Edge faces are parsed after the regular faces and fall back to the west or east face
     * respectively.
     */
    private static final String[][] EDGE_FACES = {{"edge_west", "west"}, {"edge_east", "east"}};

    public PatternReloadListener() {
        // "paint" is the data folder scanned for entries.
        super(GSON, "paint");
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> jsonById, ResourceManager resourceManager, ProfilerFiller profiler) {
        Map<ResourceLocation, PaintPattern.FacePieces> pieces = new LinkedHashMap<>();
        Map<ResourceLocation, JsonObject> patternJsonById = new LinkedHashMap<>();
        Map<ResourceLocation, PaintPattern> patternById = new LinkedHashMap<>();
        // Entries whose JSON is not an object are skipped in every pass.
        for (Map.Entry<ResourceLocation, JsonElement> entry : jsonById.entrySet()) {
            if (!entry.getValue().isJsonObject()) {
                continue;
            }

            ResourceLocation id = entry.getKey();
            if (id.m_135815_().startsWith("pieces/")) {
                ResourceLocation pieceId = stripPaintFolder(id, "pieces/");
                if (PaintIds.isNone(pieceId)) {
                    continue;
                }

                // Each piece definition fills the corners it does not name from the pieces implied
                // by its own id.
                pieces.put(pieceId, parseFacePieces(entry.getValue().getAsJsonObject(), implicitFacePieces(pieceId)));
            }
        }

        for (Map.Entry<ResourceLocation, JsonElement> entry : jsonById.entrySet()) {
            if (!entry.getValue().isJsonObject()) {
                continue;
            }

            ResourceLocation id = entry.getKey();
            if (!id.m_135815_().startsWith("patterns/")) {
                continue;
            }

            ResourceLocation patternId = stripPaintFolder(id, "patterns/");
            if (PaintIds.isNone(patternId)) {
                continue;
            }

            JsonObject patternJson = entry.getValue().getAsJsonObject();
            // The raw JSON is kept because structures are parsed only after every pattern exists.
            patternJsonById.put(patternId, patternJson);
            patternById.put(patternId, parsePattern(patternId, patternJson, pieces));
        }

        List<PaintPattern> patterns = new ArrayList<>();
        for (Map.Entry<ResourceLocation, PaintPattern> entry : patternById.entrySet()) {
            ResourceLocation patternId = entry.getKey();
            // References are read from patternById, which holds the patterns before any structure
            // is attached. A referenced pattern therefore contributes only its own block pattern,
            // not its grid.
            List<PaintPattern.StructureBlock> structure = parseStructure(patternId, patternJsonById.get(patternId), pieces, patternById);
            // null marks an invalid structure and drops the pattern. An absent structure gives an
            // empty list and keeps it.
            if (structure == null) {
                continue;
            }

            patterns.add(entry.getValue().withStructure(structure));
        }

        PatternRegistry.replaceServer(patterns);
    }

    private static PaintPattern parsePattern(
            ResourceLocation id,
            JsonObject json,
            Map<ResourceLocation, PaintPattern.FacePieces> pieceDefinitions
    ) {
        String category = GsonHelper.m_13851_(json, "category", "");
        String color = GsonHelper.m_13851_(json, "color", "");
        // directional defaults to true for the line and sign categories and to false otherwise; an
        // explicit value overrides the default.
        boolean directional = GsonHelper.m_13855_(json, "directional", category.equals("line") || category.equals("sign"));
        JsonObject pieces = GsonHelper.m_13841_(json, "pieces", new JsonObject());
        // The pattern's own id serves as the implicit piece id when no default pieces are given.
        PaintPattern.FacePieces defaultPieces = parseDefaultPieces(pieces, id, pieceDefinitions);
        return new PaintPattern(
                id,
                category,
                color,
                directional,
                defaultPieces,
                parsePieces(pieces, defaultPieces, pieceDefinitions),
                List.of()
        );
    }

    private static List<PaintPattern.StructureBlock> parseStructure(
            ResourceLocation id,
            JsonObject json,
            Map<ResourceLocation, PaintPattern.FacePieces> pieceDefinitions,
            Map<ResourceLocation, PaintPattern> patternDefinitions
    ) {
        JsonElement structureElement = json.get("structure");
        if (structureElement == null) {
            return List.of();
        }

        if (!structureElement.isJsonArray()) {
            LOGGER.warn("Skipping paint pattern {} because structure is not an array", id);
            return null;
        }

        JsonArray structureJson = structureElement.getAsJsonArray();
        List<String> rows = new ArrayList<>(structureJson.size());
        // Stays -1 until a 0 symbol is seen.
        int originRow = -1;
        int originColumn = -1;
        int originCount = 0;

        for (int rowIndex = 0; rowIndex < structureJson.size(); rowIndex++) {
            JsonElement rowElement = structureJson.get(rowIndex);
            if (!rowElement.isJsonPrimitive() || !rowElement.getAsJsonPrimitive().isString()) {
                LOGGER.warn("Skipping paint pattern {} because structure row {} is not a string", id, rowIndex);
                return null;
            }

            String row = rowElement.getAsString();
            rows.add(row);

            // Columns count every character, whitespace included, so spaces shift the offsets of
            // later symbols.
            for (int columnIndex = 0; columnIndex < row.length(); columnIndex++) {
                char symbol = row.charAt(columnIndex);
                if (Character.isWhitespace(symbol)) {
                    continue;
                }

                if (symbol < '0' || symbol > '9') {
                    LOGGER.warn("Skipping paint pattern {} because structure contains non-numeric symbol '{}'", id, symbol);
                    return null;
                }

                if (symbol == '0') {
                    originRow = rowIndex;
                    originColumn = columnIndex;
                    originCount++;
                }
            }
        }

        // Zero or several 0 symbols leave no single origin for the offsets.
        if (originCount != 1) {
            LOGGER.warn("Skipping paint pattern {} because structure must contain exactly one origin symbol 0", id);
            return null;
        }

        Map<Character, PaintPattern.BlockPattern> blockPatterns = new LinkedHashMap<>();
        List<PaintPattern.StructureBlock> structure = new ArrayList<>();
        for (int rowIndex = 0; rowIndex < rows.size(); rowIndex++) {
            String row = rows.get(rowIndex);

            for (int columnIndex = 0; columnIndex < row.length(); columnIndex++) {
                char symbol = row.charAt(columnIndex);
                if (Character.isWhitespace(symbol)) {
                    continue;
                }

                // Each digit's block pattern is parsed once, from key pattern<digit>, and reused
                // for every cell with that digit; the origin needs a pattern0 key too.
                PaintPattern.BlockPattern blockPattern = blockPatterns.get(symbol);
                if (blockPattern == null) {
                    JsonElement patternElement = json.get("pattern" + symbol);
                    blockPattern = parseStructureBlock(id, symbol, patternElement, pieceDefinitions, patternDefinitions);
                    if (blockPattern == null) {
                        return null;
                    }

                    blockPatterns.put(symbol, blockPattern);
                }

                // Offsets are relative to the origin. With rows "1 0" and " 2", the origin is
                // column 2 of row 0, so 1 lands at (-2, 0) and 2 at (-1, 1).
                structure.add(new PaintPattern.StructureBlock(columnIndex - originColumn, rowIndex - originRow, blockPattern));
            }
        }

        return List.copyOf(structure);
    }

    private static PaintPattern.BlockPattern parseStructureBlock(
            ResourceLocation ownerId,
            char symbol,
            JsonElement element,
            Map<ResourceLocation, PaintPattern.FacePieces> pieceDefinitions,
            Map<ResourceLocation, PaintPattern> patternDefinitions
    ) {
        if (element == null) {
            LOGGER.warn("Skipping paint pattern {} because pattern{} is missing", ownerId, symbol);
            return null;
        }

        // A string names another pattern whose block pattern is reused; a none id gives an empty
        // block instead.
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            ResourceLocation referenceId = structurePatternId(ownerId, element.getAsString());
            if (PaintIds.isNone(referenceId)) {
                return new PaintPattern.BlockPattern(PaintPattern.FacePieces.empty(), Map.of());
            }

            // A reference that does not parse, or that names no loaded pattern, drops the owning
            // pattern.
            PaintPattern reference = referenceId == null ? null : patternDefinitions.get(referenceId);
            if (reference == null) {
                LOGGER.warn("Skipping paint pattern {} because pattern{} references unknown pattern {}", ownerId, symbol, element.getAsString());
                return null;
            }

            return reference.blockPattern();
        }

        // An inline object is read like a pattern's pieces, with the owner's id supplying the
        // implicit pieces.
        if (element.isJsonObject()) {
            JsonObject inlinePattern = element.getAsJsonObject();
            JsonObject inlinePieces = GsonHelper.m_13841_(inlinePattern, "pieces", new JsonObject());
            PaintPattern.FacePieces fallback = parseDefaultPieces(inlinePieces, ownerId, pieceDefinitions);
            return new PaintPattern.BlockPattern(fallback, parsePieces(inlinePieces, fallback, pieceDefinitions));
        }

        LOGGER.warn("Skipping paint pattern {} because pattern{} is neither a pattern id nor an object", ownerId, symbol);
        return null;
    }

    private static ResourceLocation structurePatternId(ResourceLocation ownerId, String value) {
        // Values without a namespace take the owner's, so owner ns:a with value "b" resolves to
        // ns:b.
        return value.indexOf(':') >= 0
                ? ResourceLocation.m_135820_(value)
                : ResourceLocation.m_135820_(ownerId.m_135827_() + ":" + value);
    }

    private static Map<String, PaintPattern.FacePieces> parsePieces(
            JsonObject pieces,
            PaintPattern.FacePieces fallback,
            Map<ResourceLocation, PaintPattern.FacePieces> pieceDefinitions
    ) {
        Map<String, PaintPattern.FacePieces> parsedPieces = new LinkedHashMap<>();

        // When the pieces object itself holds corner keys, it is one face set for all faces.
        // parseDefaultPieces already returns that set, so no per-face entries are made.
        if (isFacePieces(pieces)) {
            return parsedPieces;
        }

        JsonObject defaultScope = defaultScope(pieces);

        for (String face : REGULAR_FACES) {
            // Faces given as arrays or JSON null are skipped and use the default pieces.
            JsonElement faceElement = faceElement(pieces, defaultScope, face);
            if (faceElement != null && (faceElement.isJsonObject() || faceElement.isJsonPrimitive())) {
                parsedPieces.put(face, parseFacePieces(faceElement, fallback, pieceDefinitions));
            }
        }

        for (String[] edgeFace : EDGE_FACES) {
            String face = edgeFace[0];
            String fallbackFace = edgeFace[1];
            JsonElement faceElement = faceElement(pieces, defaultScope, face);
            if (faceElement != null && (faceElement.isJsonObject() || faceElement.isJsonPrimitive())) {
                // An edge face with no parsed west or east face falls back to the default pieces.
                PaintPattern.FacePieces faceFallback = parsedPieces.getOrDefault(fallbackFace, fallback);
                parsedPieces.put(face, parseFacePieces(faceElement, faceFallback, pieceDefinitions));
            }
        }

        return parsedPieces;
    }

    private static JsonElement faceElement(
            JsonObject pieces,
            JsonObject defaultScope,
            String face
    ) {
        JsonElement faceElement = pieces.get(face);
        // A face key directly under pieces wins over the same key inside the default object.
        return faceElement == null && defaultScope != null ? defaultScope.get(face) : faceElement;
    }

    private static PaintPattern.FacePieces parseDefaultPieces(
            JsonObject pieces,
            ResourceLocation implicitPieceId,
            Map<ResourceLocation, PaintPattern.FacePieces> pieceDefinitions
    ) {
        // The last resort: each corner takes cell 0 to 3 of the implicit id.
        PaintPattern.FacePieces fallbackPieces = implicitFacePieces(implicitPieceId);

        // Precedence: corner keys directly in pieces, then a string default naming a piece, then a
        // default object with corner keys, then a nested default inside that object.
        if (isFacePieces(pieces)) {
            return parseFacePieces(pieces, fallbackPieces);
        }

        JsonElement defaultPieces = pieces.get("default");
        if (defaultPieces != null) {
            if (defaultPieces.isJsonPrimitive()) {
                return parseFacePieces(defaultPieces, fallbackPieces, pieceDefinitions);
            }

            if (defaultPieces.isJsonObject()) {
                JsonObject defaultObject = defaultPieces.getAsJsonObject();
                if (isFacePieces(defaultObject)) {
                    return parseFacePieces(defaultObject, fallbackPieces);
                }

                JsonElement nestedDefault = defaultObject.get("default");
                // A default object without corner keys may still carry per-face keys, which
                // defaultScope exposes to parsePieces.
                if (nestedDefault != null) {
                    return parseFacePieces(nestedDefault, fallbackPieces, pieceDefinitions);
                }
            }
        }

        return fallbackPieces;
    }

    private static JsonObject defaultScope(JsonObject pieces) {
        JsonElement defaultElement = pieces.get("default");
        if (defaultElement == null || !defaultElement.isJsonObject()) {
            return null;
        }

        JsonObject defaultObject = defaultElement.getAsJsonObject();
        // Returns the default object only when it is a set of per-face entries, not a set of
        // corners.
        return isFacePieces(defaultObject) ? null : defaultObject;
    }

    private static PaintPattern.FacePieces parseFacePieces(
            JsonElement element,
            PaintPattern.FacePieces fallback,
            Map<ResourceLocation, PaintPattern.FacePieces> pieceDefinitions
    ) {
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            // A string is a piece id. Unparsable or unknown ids keep the fallback, and a none id
            // clears the face.
            ResourceLocation pieceId = ResourceLocation.m_135820_(element.getAsString());
            if (pieceId == null) {
                return fallback;
            }

            if (PaintIds.isNone(pieceId)) {
                return PaintPattern.FacePieces.empty();
            }

            return pieceDefinitions.getOrDefault(pieceId, fallback);
        }

        if (element.isJsonObject()) {
            return parseFacePieces(element.getAsJsonObject(), fallback);
        }

        // Numbers, booleans, arrays and JSON null keep the fallback.
        return fallback;
    }

    private static boolean isFacePieces(JsonObject json) {
        return json.has("nw")
                || json.has("ne")
                || json.has("sw")
                || json.has("se")
                || json.has("nw_rot")
                || json.has("ne_rot")
                || json.has("sw_rot")
                || json.has("se_rot");
    }

    /**
     * Corners map to target cells nw 0, ne 1, sw 2 and se 3; corners not named keep the fallback's
     * piece.
     */
    private static PaintPattern.FacePieces parseFacePieces(JsonObject faceJson, PaintPattern.FacePieces fallback) {
        return new PaintPattern.FacePieces(
                parsePiece(faceJson, "nw", 0, fallback.nw()),
                parsePiece(faceJson, "ne", 1, fallback.ne()),
                parsePiece(faceJson, "sw", 2, fallback.sw()),
                parsePiece(faceJson, "se", 3, fallback.se())
        );
    }

    private static OverlayPiece parsePiece(JsonObject faceJson, String key, int targetCell, OverlayPiece fallback) {
        String rotationKey = key + "_rot";
        boolean hasPiece = faceJson.has(key);
        boolean hasRotation = faceJson.has(rotationKey);

        // With neither key present, the fallback piece is returned unchanged, rotation included.
        if (!hasPiece && !hasRotation) {
            return fallback;
        }

        OverlayPiece piece = fallback;
        if (hasPiece) {
            ResourceLocation location = ResourceLocation.m_135820_(GsonHelper.m_13906_(faceJson, key));
            // fromCellId takes the named piece for this corner's target cell.
            piece = OverlayPiece.fromCellId(location, targetCell);
        }

        // A null piece yields null for this corner without applying any rotation.
        if (piece == null) {
            return null;
        }

        // A piece named without _rot resets the rotation to 0. A _rot given alone rotates the
        // fallback piece.
        return piece.withRotation(hasRotation ? GsonHelper.m_13824_(faceJson, rotationKey, 0) : 0);
    }

    private static PaintPattern.FacePieces implicitFacePieces(ResourceLocation pieceId) {
        // All four corners come from the same id, each with its own cell index.
        return new PaintPattern.FacePieces(
                OverlayPiece.fromCellId(pieceId, 0),
                OverlayPiece.fromCellId(pieceId, 1),
                OverlayPiece.fromCellId(pieceId, 2),
                OverlayPiece.fromCellId(pieceId, 3)
        );
    }

    private static ResourceLocation stripPaintFolder(ResourceLocation id, String folder) {
        // Removes the folder prefix, so ns:patterns/dash becomes ns:dash.
        return ResourceLocation.fromNamespaceAndPath(id.m_135827_(), id.m_135815_().substring(folder.length()));
    }
}
