/*
 * Holds two ordered tables of paint patterns, keyed by pattern id: one is filled by the server's
 * data reload and one by the client. Each replace call rebuilds a table from the given patterns
 * plus three built-in removal patterns. The sort puts removal patterns first, then orders by a
 * numeric display rank, then by id text, and the map's insertion order carries that order to every
 * list returned. Ranks come from the display-order and region-order tables, so those must be set
 * before a replace for it to use them. The public methods that change or read these tables share
 * the class lock.
 */
package com.ralrator.ruhunasroad.paint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.resources.ResourceLocation;

public final class PatternRegistry {
    /**
     * Insertion order is the sorted order built by replace, so readers get patterns already
     * sorted.
     */
    private static final Map<ResourceLocation, PaintPattern> SERVER_PATTERNS = new LinkedHashMap<>();
    private static final Map<ResourceLocation, PaintPattern> CLIENT_PATTERNS = new LinkedHashMap<>();
    /**
     * Position of each pattern id in the last setDisplayOrder call, counted from 0.
     */
    private static final Map<ResourceLocation, Integer> DISPLAY_ORDER = new LinkedHashMap<>();
    private static final Map<String, Integer> PAINT_REGION_ORDER = new LinkedHashMap<>();
    private static final List<Runnable> CLIENT_REPLACE_LISTENERS = new CopyOnWriteArrayList<>();
    private static final PaintPattern.FacePieces REMOVE_PIECES = PaintPattern.FacePieces.empty();
    private static final String[] REMOVE_CATEGORIES = {"paint", "line", "sign"};
    /**
     * Gap between two configured ranks, leaving room below the next rank for region and zebra
     * variants placed after a pattern.
     */
    private static final long DISPLAY_ORDER_STRIDE = 1_000_000L;
    private static final long ZEBRA_REGION_OFFSET = 10_000L;
    /**
     * Patterns whose isRemoval() is true come first because reverseOrder puts true before false.
     * Ties on rank fall back to the id text, which gives a fixed order to every pattern with no
     * rank.
     */
    private static final Comparator<PaintPattern> DISPLAY_ORDER_COMPARATOR = Comparator
            .comparing(PaintPattern::isRemoval, Comparator.reverseOrder())
            .thenComparingLong(PatternRegistry::displayOrder)
            .thenComparing(pattern -> pattern.id().toString());

    private PatternRegistry() {
    }

    public static synchronized void setDisplayOrder(ResourceLocation... patternIds) {
        DISPLAY_ORDER.clear();

        for (ResourceLocation patternId : patternIds) {
            if (patternId != null && !PaintIds.isNone(patternId)) {
                // putIfAbsent keeps the first position of a duplicate id. Taking the size before
                // insertion gives accepted ids the consecutive indexes 0, 1, 2, and skipped null
                // or none ids take no index.
                DISPLAY_ORDER.putIfAbsent(patternId, DISPLAY_ORDER.size());
            }
        }
    }

    public static synchronized void setPaintRegionDisplayOrder(String... regionIds) {
        PAINT_REGION_ORDER.clear();

        for (String regionId : regionIds) {
            if (regionId != null && !regionId.isEmpty()) {
                PAINT_REGION_ORDER.putIfAbsent(regionId, PAINT_REGION_ORDER.size());
            }
        }
    }

    public static synchronized void replaceServer(Collection<PaintPattern> patterns) {
        replace(SERVER_PATTERNS, patterns);
    }

    public static synchronized void replaceClient(Collection<PaintPattern> patterns) {
        replace(CLIENT_PATTERNS, patterns);
        // Listeners run after the table is rebuilt, while the class lock is still held.
        CLIENT_REPLACE_LISTENERS.forEach(Runnable::run);
    }

    public static synchronized List<PaintPattern> serverPatterns() {
        // Returns an unmodifiable snapshot in display order.
        return List.copyOf(SERVER_PATTERNS.values());
    }

    public static synchronized Optional<PaintPattern> serverPattern(ResourceLocation id) {
        return Optional.ofNullable(SERVER_PATTERNS.get(id));
    }

    public static synchronized Optional<PaintPattern> clientPattern(ResourceLocation id) {
        return Optional.ofNullable(CLIENT_PATTERNS.get(id));
    }

    public static synchronized Optional<PaintPattern> serverRemovalPattern(String category) {
        return serverPattern(removalPatternId(category));
    }

    private static ResourceLocation removalPatternId(String category) {
        return ResourceLocation.fromNamespaceAndPath("ruhunasroad", "remove_" + category);
    }

    /**
     * Keeps table order. A pattern with an empty color matches any requested color.
     */
    public static synchronized List<PaintPattern> clientPatternsByCategoryAndColor(String category, String color) {
        return CLIENT_PATTERNS.values()
                .stream()
                .filter(pattern -> pattern.category().equals(category))
                .filter(pattern -> pattern.color().isEmpty() || pattern.color().equals(color))
                .toList();
    }

    public static synchronized List<PaintPattern> clientPatterns() {
        return List.copyOf(CLIENT_PATTERNS.values());
    }

    /**
     * Not synchronized; the copy-on-write list lets listeners be added while replaceClient walks
     * it.
     */
    public static void addClientReplaceListener(Runnable listener) {
        CLIENT_REPLACE_LISTENERS.add(listener);
    }

    private static void replace(Map<ResourceLocation, PaintPattern> target, Collection<PaintPattern> patterns) {
        target.clear();

        List<PaintPattern> sortedPatterns = new ArrayList<>(patterns);
        // Removal patterns go into every rebuilt table. If the input also holds a pattern with a
        // removal id, both are sorted: the one sorted later supplies the value, while the key
        // keeps the first one's position.
        sortedPatterns.addAll(removalPatterns());
        sortedPatterns.sort(DISPLAY_ORDER_COMPARATOR);

        for (PaintPattern pattern : sortedPatterns) {
            if (!PaintIds.isNone(pattern.id())) {
                target.put(pattern.id(), pattern);
            }
        }
    }

    private static long displayOrder(PaintPattern pattern) {
        Integer configuredOrder = DISPLAY_ORDER.get(pattern.id());
        if (configuredOrder != null) {
            // A configured rank of 2 gives 2,000,000.
            return (long)configuredOrder * DISPLAY_ORDER_STRIDE;
        }

        // Four-part paths shaped paint_region/<line>/<region>/... rank just after the white
        // variant of the named line. Line rank 2 and region rank 3 give 2,000,003.
        String[] path = pattern.id().m_135815_().split("/");
        if (path.length == 4 && path[0].equals("paint_region")) {
            ResourceLocation linePatternId = ResourceLocation.fromNamespaceAndPath(pattern.id().m_135827_(), path[1] + "_white");
            Integer lineOrder = DISPLAY_ORDER.get(linePatternId);
            Integer regionOrder = PAINT_REGION_ORDER.get(path[2]);
            if (lineOrder != null && regionOrder != null) {
                return (long)lineOrder * DISPLAY_ORDER_STRIDE + regionOrder;
            }
        }

        // Five-part zebra paths rank after the zebra pattern of the same color, beyond its plain
        // region variants because of the 10,000 offset. Zebra rank 1, line rank 2 and region rank
        // 3 give 1,000,000 + 10,000 + 32 + 3 = 1,010,035.
        if (path.length == 5 && path[0].equals("paint_region") && path[1].startsWith("zebra_")) {
            ResourceLocation zebraPatternId = ResourceLocation.fromNamespaceAndPath(
                    pattern.id().m_135827_(),
                    path[1] + "_" + pattern.color()
            );
            ResourceLocation linePatternId = ResourceLocation.fromNamespaceAndPath(pattern.id().m_135827_(), path[2] + "_white");
            Integer zebraOrder = DISPLAY_ORDER.get(zebraPatternId);
            Integer lineOrder = DISPLAY_ORDER.get(linePatternId);
            Integer regionOrder = PAINT_REGION_ORDER.get(path[3]);
            if (zebraOrder != null && lineOrder != null && regionOrder != null) {
                return (long)zebraOrder * DISPLAY_ORDER_STRIDE
                        + ZEBRA_REGION_OFFSET
                        + lineOrder * 16L
                        + regionOrder;
            }
        }

        // Unranked patterns go last and are ordered among themselves by id text.
        return Long.MAX_VALUE;
    }

    private static List<PaintPattern> removalPatterns() {
        List<PaintPattern> patterns = new ArrayList<>();

        for (String category : REMOVE_CATEGORIES) {
            // Each removal pattern has id ruhunasroad:remove_<category>, no color, empty face
            // pieces and no structure.
            patterns.add(new PaintPattern(removalPatternId(category), category, "", false, REMOVE_PIECES, Map.of(), List.of()));
        }

        return patterns;
    }
}
