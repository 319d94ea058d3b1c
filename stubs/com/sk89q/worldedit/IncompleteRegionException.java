// Stand-in for WorldEdit's com.sk89q.worldedit.IncompleteRegionException (no complete selection).
package com.sk89q.worldedit;

public class IncompleteRegionException extends WorldEditException {
    public IncompleteRegionException() {
        super("Make a region selection first.");
    }
}
