// Stand-in for WorldEdit's com.sk89q.worldedit.math.transform.AffineTransform (3x4 matrix: rotations and mirrors).
package com.sk89q.worldedit.math.transform;

import com.sk89q.worldedit.math.Vector3;

public final class AffineTransform implements Transform {
    private final double[] m; // row-major 3x4

    public AffineTransform() {
        this(new double[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0});
    }

    private AffineTransform(double[] m) {
        this.m = m;
    }

    @Override
    public Vector3 apply(Vector3 v) {
        return Vector3.at(row(0, v), row(1, v), row(2, v));
    }

    private double row(int r, Vector3 v) {
        return m[r * 4] * v.getX() + m[r * 4 + 1] * v.getY() + m[r * 4 + 2] * v.getZ() + m[r * 4 + 3];
    }

    /** The transform that applies {@code that} first, then this. */
    public AffineTransform concatenate(AffineTransform that) {
        double[] r = new double[12];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 4; j++) {
                double sum = j == 3 ? m[i * 4 + 3] : 0;
                for (int k = 0; k < 3; k++) {
                    sum += m[i * 4 + k] * that.m[k * 4 + j];
                }
                r[i * 4 + j] = sum;
            }
        }
        return new AffineTransform(r);
    }

    /** Rotates about Y by {@code degrees}; exact for quarter turns (-90 turns east (+X) to south (+Z)). */
    public AffineTransform rotateY(double degrees) {
        double cos = exact(Math.cos(Math.toRadians(degrees))), sin = exact(Math.sin(Math.toRadians(degrees)));
        return concatenate(new AffineTransform(new double[] {cos, 0, sin, 0, 0, 1, 0, 0, -sin, 0, cos, 0}));
    }

    public AffineTransform scale(Vector3 s) {
        return concatenate(new AffineTransform(new double[] {s.getX(), 0, 0, 0, 0, s.getY(), 0, 0, 0, 0, s.getZ(), 0}));
    }

    private static double exact(double value) {
        double rounded = Math.rint(value);
        return Math.abs(value - rounded) < 1.0E-12 ? rounded : value;
    }

    @Override
    public Transform combine(Transform other) {
        // Other Transform types throw ClassCastException here; WorldEdit wraps them in a combined
        // transform instead.
        return ((AffineTransform) other).concatenate(this);
    }
}
