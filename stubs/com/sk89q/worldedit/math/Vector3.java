// Stand-in for WorldEdit's com.sk89q.worldedit.math.Vector3 (double vector).
package com.sk89q.worldedit.math;

public record Vector3(double x, double y, double z) {
    public static final Vector3 ZERO = at(0, 0, 0);
    public static final Vector3 UNIT_X = at(1, 0, 0);
    public static final Vector3 UNIT_Z = at(0, 0, 1);

    public static Vector3 at(double x, double y, double z) {
        return new Vector3(x, y, z);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vector3 subtract(Vector3 other) {
        return at(x - other.x, y - other.y, z - other.z);
    }

    public BlockVector3 toBlockPoint() {
        return BlockVector3.at((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }
}
