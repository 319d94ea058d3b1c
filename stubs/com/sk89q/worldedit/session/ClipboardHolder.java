// Stand-in for WorldEdit's com.sk89q.worldedit.session.ClipboardHolder (a session's clipboard plus its paste transform).
package com.sk89q.worldedit.session;

import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.math.transform.AffineTransform;
import com.sk89q.worldedit.math.transform.Transform;

public class ClipboardHolder {
    private final Clipboard clipboard;
    private Transform transform = new AffineTransform();

    public ClipboardHolder(Clipboard clipboard) {
        this.clipboard = clipboard;
    }

    public Clipboard getClipboard() {
        return clipboard;
    }

    public Transform getTransform() {
        return transform;
    }

    /**
     * Accepts null here; WorldEdit's ClipboardHolder rejects a null transform.
     */
    public void setTransform(Transform transform) {
        this.transform = transform;
    }
}
