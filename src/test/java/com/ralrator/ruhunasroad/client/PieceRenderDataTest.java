/*
 * Checks SliceUv's UV maths. corners gives four corners in top-left, bottom-left, bottom-right,
 * top-right order and moves them one place per quarter turn. verticalSlice cuts a span of the
 * turned quad, measured up from its bottom edge.
 */
package com.ralrator.ruhunasroad.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.ralrator.ruhunasroad.HostTestBase;
import com.ralrator.ruhunasroad.client.PieceRenderData.CornerUv;
import com.ralrator.ruhunasroad.client.PieceRenderData.SliceUv;

import org.junit.jupiter.api.Test;

class PieceRenderDataTest extends HostTestBase {
    // u 0.1..0.2, v 0.3..0.4: top-left (0.1, 0.3), bottom-left (0.1, 0.4), bottom-right (0.2, 0.4), top-right (0.2, 0.3).
    private static final SliceUv SLICE = new SliceUv(0.1F, 0.2F, 0.3F, 0.4F);

    @Test
    void rotationShiftsCornerUvsByQuarterTurnsAndOtherValuesCountAsZero() {
        float[] unturned = {0.1F, 0.3F, 0.1F, 0.4F, 0.2F, 0.4F, 0.2F, 0.3F};
        assertUvs(unturned, SLICE.corners(0));
        // At 90 each position takes the next corner's UV: the first slot gets bottom-left (0.1,
        // 0.4) and the last gets top-left.
        assertUvs(new float[]{0.1F, 0.4F, 0.2F, 0.4F, 0.2F, 0.3F, 0.1F, 0.3F}, SLICE.corners(90));
        assertUvs(new float[]{0.2F, 0.4F, 0.2F, 0.3F, 0.1F, 0.3F, 0.1F, 0.4F}, SLICE.corners(180));
        assertUvs(new float[]{0.2F, 0.3F, 0.1F, 0.3F, 0.1F, 0.4F, 0.2F, 0.4F}, SLICE.corners(270));
        // 45 is not a multiple of 90, so the result equals the unturned order.
        assertUvs(unturned, SLICE.corners(45));
    }

    @Test
    void verticalSliceCutsAlongTheTurnedQuadFromItsBottomEdge() {
        // Lower half, unturned: v runs from the bottom (0.4) up to the middle (0.35).
        assertUvs(new float[]{0.1F, 0.35F, 0.1F, 0.4F, 0.2F, 0.4F, 0.2F, 0.35F}, SLICE.verticalSlice(0.0, 0.5, 0));
        // Turned 90, the quad's bottom edge carries u 0.2 and its top edge u 0.1: amounts 0.25..1 cut in u.
        assertUvs(new float[]{0.1F, 0.4F, 0.175F, 0.4F, 0.175F, 0.3F, 0.1F, 0.3F}, SLICE.verticalSlice(0.25, 1.0, 90));
    }

    /**
     * Flattens the corners into u, v pairs in corner order, so that one array comparison with a
     * 1e-6 tolerance checks all four.
     */
    private static void assertUvs(float[] expected, CornerUv[] corners) {
        float[] actual = new float[corners.length * 2];
        for (int i = 0; i < corners.length; i++) {
            actual[2 * i] = corners[i].u();
            actual[2 * i + 1] = corners[i].v();
        }
        assertArrayEquals(expected, actual, 1e-6F);
    }
}
