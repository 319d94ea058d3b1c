// Stand-in for WorldEdit's com.sk89q.worldedit.math.BlockVector3 (integer block vector).
package com.sk89q.worldedit.math;

public record BlockVector3(int x, int y, int z) {
    public static BlockVector3 at(int x, int y, int z) {
        return new BlockVector3(x, y, z);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public BlockVector3 add(BlockVector3 other) {
        return at(x + other.x, y + other.y, z + other.z);
    }

    public BlockVector3 subtract(BlockVector3 other) {
        return at(x - other.x, y - other.y, z - other.z);
    }

    public BlockVector3 multiply(int n) {
        return at(x * n, y * n, z * n);
    }

    public BlockVector3 getMinimum(BlockVector3 o) {
        return at(Math.min(x, o.x), Math.min(y, o.y), Math.min(z, o.z));
    }

    public BlockVector3 getMaximum(BlockVector3 o) {
        return at(Math.max(x, o.x), Math.max(y, o.y), Math.max(z, o.z));
    }

    public Vector3 toVector3() {
        return Vector3.at(x, y, z);
    }
}
