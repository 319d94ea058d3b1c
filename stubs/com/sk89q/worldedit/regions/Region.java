// Stand-in for WorldEdit's com.sk89q.worldedit.regions.Region (a cuboid selection in a world, iterable by block).
package com.sk89q.worldedit.regions;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.World;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Always a cuboid between two corners in this stub; WorldEdit's Region is an interface with
 * several shapes.
 */
public class Region implements Iterable<BlockVector3> {
    private final World world;
    private final BlockVector3 min;
    private final BlockVector3 max;

    public Region(World world, BlockVector3 pos1, BlockVector3 pos2) {
        this.world = world;
        this.min = pos1.getMinimum(pos2);
        this.max = pos1.getMaximum(pos2);
    }

    public World getWorld() {
        return world;
    }

    @Override
    public Iterator<BlockVector3> iterator() {
        List<BlockVector3> all = new ArrayList<>();
        for (int y = min.getY(); y <= max.getY(); y++) {
            for (int z = min.getZ(); z <= max.getZ(); z++) {
                for (int x = min.getX(); x <= max.getX(); x++) {
                    all.add(BlockVector3.at(x, y, z));
                }
            }
        }
        return all.iterator();
    }
}
