// Stand-in for WorldEdit's com.sk89q.worldedit.extent.clipboard.Clipboard (copied blocks of a region with an origin).
package com.sk89q.worldedit.extent.clipboard;

import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.Region;
import com.sk89q.worldedit.world.block.BlockState;
import com.sk89q.worldedit.world.block.BlockStateHolder;
import java.util.HashMap;
import java.util.Map;

public class Clipboard implements Extent {
    private final Region region;
    private final BlockVector3 origin;
    private final Map<BlockVector3, BlockState> blocks = new HashMap<>();

    public Clipboard(Region region, BlockVector3 origin) {
        this.region = region;
        this.origin = origin;
    }

    public Region getRegion() {
        return region;
    }

    public BlockVector3 getOrigin() {
        return origin;
    }

    @Override
    public BlockState getBlock(BlockVector3 position) {
        // Unset positions give null here; WorldEdit's array clipboard gives air.
        return blocks.get(position);
    }

    @Override
    public <T extends BlockStateHolder<T>> boolean setBlock(BlockVector3 position, T block) {
        // True even outside the region, where WorldEdit's returns false.
        blocks.put(position, block.toImmutableState());
        return true;
    }
}
