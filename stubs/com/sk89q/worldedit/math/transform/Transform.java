// Stand-in for WorldEdit's com.sk89q.worldedit.math.transform.Transform (maps vectors, e.g. a paste rotation).
package com.sk89q.worldedit.math.transform;

import com.sk89q.worldedit.math.Vector3;

public interface Transform {
    Vector3 apply(Vector3 vector);

    /** The transform that applies this one, then {@code other}. */
    Transform combine(Transform other);
}
