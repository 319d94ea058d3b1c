// Stand-in for WorldEdit's com.sk89q.worldedit.extent.ChangeSetExtent (records block changes into a ChangeSet).
package com.sk89q.worldedit.extent;

import com.sk89q.worldedit.WorldEditException;
import com.sk89q.worldedit.history.change.BlockChange;
import com.sk89q.worldedit.history.changeset.ChangeSet;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.block.BlockState;
import com.sk89q.worldedit.world.block.BlockStateHolder;

public class ChangeSetExtent extends AbstractDelegateExtent {
    private final ChangeSet changeSet;

    public ChangeSetExtent(Extent extent, ChangeSet changeSet) {
        super(extent);
        this.changeSet = changeSet;
    }

    @Override
    public <T extends BlockStateHolder<T>> boolean setBlock(BlockVector3 position, T block) throws WorldEditException {
        BlockState previous = getBlock(position);
        boolean changed = super.setBlock(position, block);
        // Records only when the lower extent reports a change, unlike WorldEdit, which records
        // every set before passing it down.
        if (changed) {
            changeSet.add(new BlockChange(position, previous, block.toImmutableState()));
        }
        return changed;
    }
}
