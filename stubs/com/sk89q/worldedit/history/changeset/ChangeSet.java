// Stand-in for WorldEdit's com.sk89q.worldedit.history.changeset.ChangeSet (ordered list of an edit's changes).
package com.sk89q.worldedit.history.changeset;

import com.sk89q.worldedit.history.change.Change;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ChangeSet {
    private final List<Change> changes = new ArrayList<>();

    public void add(Change change) {
        changes.add(change);
    }

    public Iterator<Change> forwardIterator() {
        return new ArrayList<>(changes).iterator();
    }

    public Iterator<Change> backwardIterator() {
        List<Change> reversed = new ArrayList<>(changes);
        Collections.reverse(reversed);
        return reversed.iterator();
    }

    public int size() {
        return changes.size();
    }
}
