/*
 * Holds the render type and the four quadrant UV rectangles of one overlay piece. It turns a
 * quadrant's rectangle into corner lists for quads. SliceUv.corners orders the four corners for a
 * given rotation, and verticalSlice cuts a partial strip from that rotated rectangle by linear
 * interpolation between its edges.
 */
package com.ralrator.ruhunasroad.client;

import net.minecraft.client.renderer.RenderType;

public record PieceRenderData(
        RenderType renderType,
        SliceUv[] slices
) {
    /**
     * Indices 0 to 3 follow the order PieceRenderCache builds them in: NW, NE, SW, SE. Any other
     * index throws.
     */
    public SliceUv slice(int index) {
        return this.slices[index];
    }

    public record SliceUv(float u0, float u1, float v0, float v1) {
        public CornerUv[] corners(int rotation) {
            return corners(this.v0, this.v1, rotation);
        }

        private CornerUv[] corners(float topV, float bottomV, int rotation) {
            CornerUv topLeft = new CornerUv(this.u0, topV);
            CornerUv bottomLeft = new CornerUv(this.u0, bottomV);
            CornerUv bottomRight = new CornerUv(this.u1, bottomV);
            CornerUv topRight = new CornerUv(this.u1, topV);
            // The default order is top-left, bottom-left, bottom-right, top-right. Each 90-degree
            // step shifts that list by one place; for example, 90 starts at bottom-left. Any value
            // other than 90, 180 or 270 gets the unrotated order.
            return switch (rotation) {
                case 90 -> new CornerUv[]{bottomLeft, bottomRight, topRight, topLeft};
                case 180 -> new CornerUv[]{bottomRight, topRight, topLeft, bottomLeft};
                case 270 -> new CornerUv[]{topRight, topLeft, bottomLeft, bottomRight};
                default -> new CornerUv[]{topLeft, bottomLeft, bottomRight, topRight};
            };
        }

        /**
         * Interpolates from vertex 1 toward vertex 0 and from vertex 2 toward vertex 3 of the
         * rotated corners, so an amount of 0 is that bottom edge and 1 is the top edge. For
         * example, bottomAmount 0 with topAmount 0.5 gives the lower half.
         */
        public CornerUv[] verticalSlice(double bottomAmount, double topAmount, int rotation) {
            CornerUv[] full = corners(rotation);
            return new CornerUv[]{
                    interpolate(full[1], full[0], topAmount),
                    interpolate(full[1], full[0], bottomAmount),
                    interpolate(full[2], full[3], bottomAmount),
                    interpolate(full[2], full[3], topAmount)
            };
        }

        private static CornerUv interpolate(CornerUv from, CornerUv to, double amount) {
            return new CornerUv(
                    (float) (from.u() + (to.u() - from.u()) * amount),
                    (float) (from.v() + (to.v() - from.v()) * amount)
            );
        }
    }

    public record CornerUv(float u, float v) {
    }
}
