// Stand-in for WorldEdit's com.sk89q.worldedit.extension.platform.Actor (who runs commands and edits).
package com.sk89q.worldedit.extension.platform;

import java.util.UUID;

public interface Actor {
    UUID getUniqueId();
}
