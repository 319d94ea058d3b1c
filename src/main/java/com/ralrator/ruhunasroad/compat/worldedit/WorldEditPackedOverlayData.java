/*
 * Converts road overlay data to and from a compact form that holds only non-empty cells, each
 * paired with a one-byte location code. pack counts the non-empty cells first so it can size both
 * arrays exactly, then walks the four top cells and the four cells of each side face in the same
 * order as that count. unpack decodes each code back to a face and a cell and writes it into a new
 * RoadOverlayData. contentEquals compares the packed arrays, so equal content packed in the same
 * order compares equal.
 */
package com.ralrator.ruhunasroad.compat.worldedit;

import com.ralrator.ruhunasroad.overlay.RoadOverlayCell;
import com.ralrator.ruhunasroad.overlay.RoadOverlayData;

import java.util.Arrays;

import net.minecraft.core.Direction;

final class WorldEditPackedOverlayData {
    /**
     * Shared value for data with no non-empty cells; unpack returns null for it rather than empty
     * data.
     */
    static final WorldEditPackedOverlayData EMPTY = new WorldEditPackedOverlayData(new byte[0], new RoadOverlayCell[0]);

    /**
     * This order fixes the side-face part of each location code: NORTH is 1, SOUTH 2, WEST 3 and
     * EAST 4. Reordering it changes how stored codes decode.
     */
    private static final Direction[] SIDE_FACES = {Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST};
    private static final int CELLS_PER_FACE = 4;

    /**
     * locations[i] and cells[i] describe the same entry, and pack always builds both arrays with
     * the same length.
     */
    private final byte[] locations;
    private final RoadOverlayCell[] cells;

    private WorldEditPackedOverlayData(byte[] locations, RoadOverlayCell[] cells) {
        this.locations = locations;
        this.cells = cells;
    }

    static WorldEditPackedOverlayData pack(RoadOverlayData data) {
        if (data == null || data.isEmpty()) {
            return EMPTY;
        }

        // This count must match the two loops below exactly, or an index runs past the arrays or
        // trailing slots stay null.
        int count = countCells(data);
        byte[] locations = new byte[count];
        RoadOverlayCell[] cells = new RoadOverlayCell[count];
        int entry = 0;

        // Location = face index * CELLS_PER_FACE + cell; face 0 holds the top cells, side faces start at 1.
        for (int cell = 0; cell <= 3; cell++) {
            RoadOverlayCell overlayCell = data.cell(cell);
            if (!overlayCell.isEmpty()) {
                locations[entry] = (byte) cell;
                cells[entry++] = overlayCell;
            }
        }

        for (int face = 0; face < SIDE_FACES.length; face++) {
            for (int cell = 0; cell <= 3; cell++) {
                RoadOverlayCell overlayCell = data.cell(SIDE_FACES[face], cell);
                if (!overlayCell.isEmpty()) {
                    // Example: WEST has index 2, so its cell 1 gets (2 + 1) * 4 + 1 = 13.
                    locations[entry] = (byte) ((face + 1) * CELLS_PER_FACE + cell);
                    cells[entry++] = overlayCell;
                }
            }
        }

        return new WorldEditPackedOverlayData(locations, cells);
    }

    RoadOverlayData unpack() {
        if (isEmpty()) {
            return null;
        }

        RoadOverlayData data = new RoadOverlayData();
        for (int entry = 0; entry < locations.length; entry++) {
            // Codes stay between 0 and 19. Example: 13 gives face 3 and cell 1, and face 3 maps to
            // SIDE_FACES[2], which is WEST.
            int location = Byte.toUnsignedInt(locations[entry]);
            int face = location / CELLS_PER_FACE;
            int cell = location % CELLS_PER_FACE;
            if (face == 0) {
                data.setCell(cell, cells[entry]);
            } else {
                data.setCell(SIDE_FACES[face - 1], cell, cells[entry]);
            }
        }
        return data;
    }

    boolean isEmpty() {
        return locations.length == 0;
    }

    /**
     * Arrays.equals on the cell arrays compares elements with their equals method, so location
     * order matters as well as content.
     */
    boolean contentEquals(WorldEditPackedOverlayData other) {
        return other != null
                && Arrays.equals(locations, other.locations)
                && Arrays.equals(cells, other.cells);
    }

    /**
     * Uses the same traversal as pack so that the total matches the number of entries pack writes.
     */
    private static int countCells(RoadOverlayData data) {
        int count = 0;
        for (int cell = 0; cell <= 3; cell++) {
            if (!data.cell(cell).isEmpty()) {
                count++;
            }
        }
        for (Direction face : SIDE_FACES) {
            for (int cell = 0; cell <= 3; cell++) {
                if (!data.cell(face, cell).isEmpty()) {
                    count++;
                }
            }
        }
        return count;
    }
}
