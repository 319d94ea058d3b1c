// Stand-in for WorldEdit's com.sk89q.worldedit.UnknownDirectionException (unparsable direction name).
package com.sk89q.worldedit;

public class UnknownDirectionException extends WorldEditException {
    public UnknownDirectionException(String direction) {
        super("Unknown direction: " + direction);
    }
}
