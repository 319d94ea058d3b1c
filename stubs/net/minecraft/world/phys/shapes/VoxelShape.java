// Stand-in for Minecraft's net.minecraft.world.phys.shapes.VoxelShape (a shape kept as a list of boxes).
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.world.phys.AABB;

public class VoxelShape {
    final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public List<AABB> m_83299_() {
        // Returns the boxes exactly as stored, where the game rebuilds its box list from the
        // shape's voxel grid.
        return boxes;
    }

    public VoxelShape m_83216_(double dx, double dy, double dz) {
        return new VoxelShape(boxes.stream().map(b -> b.m_82386_(dx, dy, dz)).toList());
    }

    // The boxes already describe the shape; the stand-in does not merge them.
    public VoxelShape m_83296_() {
        return this;
    }

    public AABB m_83215_() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        double[] b = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        for (AABB box : boxes) {
            b[0] = Math.min(b[0], box.f_82288_);
            b[1] = Math.min(b[1], box.f_82289_);
            b[2] = Math.min(b[2], box.f_82290_);
            b[3] = Math.max(b[3], box.f_82291_);
            b[4] = Math.max(b[4], box.f_82292_);
            b[5] = Math.max(b[5], box.f_82293_);
        }
        return new AABB(b[0], b[1], b[2], b[3], b[4], b[5]);
    }
}
