/*
 * Sealed set of two overlay operations: Update carries new overlay data and rejects null, while
 * Remove carries nothing.
 */
package com.ralrator.ruhunasroad.overlay.movement;

import com.ralrator.ruhunasroad.overlay.RoadOverlayData;

import java.util.Objects;

/**
 * One overlay operation: update or remove.
 */
public sealed interface RoadOverlayMutation permits RoadOverlayMutation.Update, RoadOverlayMutation.Remove {
    record Update(RoadOverlayData data) implements RoadOverlayMutation {
        public Update {
            Objects.requireNonNull(data);
        }
    }

    record Remove() implements RoadOverlayMutation {}
}
