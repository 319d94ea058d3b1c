/*
 * Turns a click position into one of four strips across the facing direction and answers which
 * local quarter cells and side faces that strip covers. The two outer strips are edges that cover
 * one half of the block, while the middle strips cover everything. Local face names are relative
 * to forward, and worldFace, localFaceFor and worldCellForLocalCell translate them to world terms.
 */
package com.ralrator.ruhunasroad.overlay;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

/** Resolves one clicked layer cell into the exact local cells that exist after placement. */
public final class Placement {
    private final Direction forward;
    private final int strip;

    private Placement(Direction forward, int strip) {
        this.forward = forward;
        this.strip = strip;
    }

    public static Placement fromHit(Direction forward, BlockPos blockPos, Vec3 hitPos) {
        double x = hitPos.f_82479_ - blockPos.m_123341_();
        double z = hitPos.f_82481_ - blockPos.m_123343_();
        // The X or Z fraction is flipped for SOUTH and WEST, so facing SOUTH a hit at x = 0.8
        // gives lateral 0.2. UP and DOWN fall back to x.
        double lateral = switch (forward) {
            case NORTH -> x;
            case SOUTH -> 1.0D - x;
            case EAST -> z;
            case WEST -> 1.0D - z;
            default -> x;
        };
        // Lateral 0.2 gives strip 0 and 0.8 gives strip 3. A hit exactly at 1.0 would give 4 and
        // is clamped to 3.
        int strip = Math.max(0, Math.min(3, (int) Math.floor(lateral * 4.0D)));
        return new Placement(forward, strip);
    }

    public boolean edge() {
        return strip == 0 || strip == 3;
    }

    public Direction edgeDirection() {
        return strip == 0 ? forward.m_122428_() : forward.m_122427_();
    }

    public Placement oppositeEdge() {
        // Strip 0 maps to 3, and every other strip, including the middle strips, maps to 0.
        return new Placement(forward, strip == 0 ? 3 : 0);
    }

    public int rotationDegrees() {
        return switch (forward) {
            case SOUTH -> 180;
            case EAST -> 90;
            case WEST -> 270;
            default -> 0;
        };
    }

    /** Moves offsetX blocks to the right of forward and offsetZ blocks backward. */
    public BlockPos offset(BlockPos origin, int offsetX, int offsetZ) {
        return origin
                .m_5484_(forward.m_122427_(), offsetX)
                .m_5484_(forward.m_122424_(), offsetZ);
    }

    public boolean includesLocalCell(int cell) {
        if (!edge()) return true;
        // Cells 0 and 2 form the local west column and cells 1 and 3 the east column. Strip 0
        // keeps the west column and strip 3 the east column.
        boolean west = cell == 0 || cell == 2;
        return strip == 0 ? west : !west;
    }

    public int worldCellForLocalCell(int cell) {
        // World cells are numbered 0 north-west, 1 north-east, 2 south-west and 3 south-east. The
        // number depends on whether either of the cell's two outward directions is NORTH or WEST.
        return cellFromDirections(localNorth(cell), localWest(cell));
    }

    public boolean includesSideCell(String face, int cell) {
        if (!edge()) return true;
        boolean first = strip == 0;
        boolean west = cell == 0 || cell == 2;
        boolean east = cell == 1 || cell == 3;
        return switch (face) {
            case "west" -> first;
            case "east" -> !first;
            // The kept half is reversed between the two faces: for strip 0, the north face keeps
            // cells 1 and 3 but the south face keeps cells 0 and 2.
            case "north" -> first ? east : west;
            case "south" -> first ? west : east;
            default -> false;
        };
    }

    public boolean isInternalEdgeFace(String face) {
        return switch (face) {
            case "west" -> strip == 0;
            case "east" -> strip == 3;
            default -> false;
        };
    }

    public Direction worldFace(String faceName) {
        Direction right = forward.m_122427_();
        Direction left = forward.m_122428_();
        return switch (faceName) {
            case "north" -> forward;
            case "south" -> forward.m_122424_();
            case "west" -> left;
            case "east" -> right;
            default -> Direction.UP;
        };
    }

    public String localFaceFor(Direction direction) {
        if (direction == forward) return "north";
        if (direction == forward.m_122424_()) return "south";
        if (direction == forward.m_122428_()) return "west";
        if (direction == forward.m_122427_()) return "east";
        // Vertical directions have no local face name and get an empty string.
        return "";
    }

    private Direction localNorth(int cell) {
        return cell == 0 || cell == 1 ? forward : forward.m_122424_();
    }

    private Direction localWest(int cell) {
        return cell == 0 || cell == 2 ? forward.m_122428_() : forward.m_122427_();
    }

    private static int cellFromDirections(Direction north, Direction west) {
        boolean northSide = north == Direction.NORTH || west == Direction.NORTH;
        boolean westSide = north == Direction.WEST || west == Direction.WEST;
        return northSide ? (westSide ? 0 : 1) : (westSide ? 2 : 3);
    }
}
