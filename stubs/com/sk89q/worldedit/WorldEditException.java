// Stand-in for WorldEdit's com.sk89q.worldedit.WorldEditException (base of its checked errors).
package com.sk89q.worldedit;

public abstract class WorldEditException extends Exception {
    protected WorldEditException(String message) {
        super(message);
    }
}
