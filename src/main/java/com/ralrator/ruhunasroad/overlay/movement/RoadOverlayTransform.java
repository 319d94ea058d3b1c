/*
 * Rotates overlay data around the Y axis by 0, 90, 180 or 270 degrees, using four fixed instances.
 * apply copies the data unchanged for the identity. Otherwise it moves the four top cells around a
 * fixed cycle and adds the angle to each piece's rotation. It also moves each horizontal face's
 * four cells to the face reached by quarter turns, leaving those cells unchanged. Static helpers
 * call apply on the matching instance.
 */
package com.ralrator.ruhunasroad.overlay.movement;

import com.ralrator.ruhunasroad.overlay.RoadOverlayCell;
import com.ralrator.ruhunasroad.overlay.RoadOverlayData;
import com.ralrator.ruhunasroad.paint.OverlayPiece;

import java.util.Objects;

import net.minecraft.core.Direction;

/**
 * Immutable rotation around the Y axis applied to overlay data.
 */
public final class RoadOverlayTransform {
    public static final RoadOverlayTransform IDENTITY = new RoadOverlayTransform(0);
    public static final RoadOverlayTransform ROTATE_Y_90 = new RoadOverlayTransform(90);
    public static final RoadOverlayTransform ROTATE_Y_180 = new RoadOverlayTransform(180);
    public static final RoadOverlayTransform ROTATE_Y_270 = new RoadOverlayTransform(270);

    /**
     * Always a multiple of 90 below 360, because the constructor is private and only the four
     * constants exist.
     */
    private final int rotationDegrees;

    private RoadOverlayTransform(int rotationDegrees) {
        this.rotationDegrees = rotationDegrees;
    }

    public RoadOverlayData apply(RoadOverlayData source) {
        Objects.requireNonNull(source);
        // Even the identity returns a copy, so the result never shares the caller's object.
        if (isIdentity()) return source.copy();

        RoadOverlayData transformed = new RoadOverlayData();
        // Each source top cell lands on the cell given by rotateTopCell, and its pieces are
        // rotated as well.
        for (int sourceTopCell = 0; sourceTopCell <= 3; sourceTopCell++) {
            int targetTopCell = rotateTopCell(sourceTopCell);
            transformed.setCell(
                    targetTopCell, rotateTopCellPieces(source.cell(sourceTopCell)));
        }
        for (Direction sourceFace : Direction.Plane.HORIZONTAL) {
            Direction targetFace = rotateFace(sourceFace);
            for (int cell = 0; cell <= 3; cell++) {
                // Face cells keep their index and content; only the face they sit on changes.
                transformed.setCell(targetFace, cell, source.cell(sourceFace, cell));
            }
        }
        return transformed;
    }

    public boolean isIdentity() {
        return this.rotationDegrees == 0;
    }

    public int rotationDegrees() {
        return this.rotationDegrees;
    }

    public static RoadOverlayData identity(RoadOverlayData source) {
        return IDENTITY.apply(source);
    }

    public static RoadOverlayData rotateY90(RoadOverlayData source) {
        return ROTATE_Y_90.apply(source);
    }

    public static RoadOverlayData rotateY180(RoadOverlayData source) {
        return ROTATE_Y_180.apply(source);
    }

    public static RoadOverlayData rotateY270(RoadOverlayData source) {
        return ROTATE_Y_270.apply(source);
    }

    private int rotateTopCell(int topCell) {
        int result = topCell;
        // one quarter turn per 90 degrees over the 2x2 top grid
        for (int turn = 0; turn < this.rotationDegrees / 90; turn++) {
            result = switch (result) {
                case 0 -> 1;
                case 1 -> 3;
                case 2 -> 0;
                case 3 -> 2;
                default -> result;
            };
        }
        return result;
    }

    private Direction rotateFace(Direction face) {
        Direction result = face;
        for (int turn = 0; turn < this.rotationDegrees / 90; turn++) {
            // One m_122427_ step per quarter turn; 270 degrees applies it three times.
            result = result.m_122427_();
        }
        return result;
    }

    private RoadOverlayCell rotateTopCellPieces(RoadOverlayCell source) {
        // An empty cell maps to the shared EMPTY cell.
        if (source.isEmpty()) return RoadOverlayCell.EMPTY;
        return new RoadOverlayCell(
                rotatePiece(source.paint()),
                rotatePiece(source.sign()),
                rotatePiece(source.line()));
    }

    private OverlayPiece rotatePiece(OverlayPiece piece) {
        // Null pieces stay null, and no wrapping is done here, so a piece at 270 rotated by 90
        // passes 360 to withRotation.
        return piece == null ? null : piece.withRotation(piece.rotation() + this.rotationDegrees);
    }
}
