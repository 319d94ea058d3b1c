// Stand-in for WorldEdit's com.sk89q.worldedit.EmptyClipboardException (session has no clipboard).
package com.sk89q.worldedit;

public class EmptyClipboardException extends WorldEditException {
    public EmptyClipboardException() {
        super("Your clipboard is empty.");
    }
}
