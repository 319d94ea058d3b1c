// Stand-in for Create's VirtualRenderWorld (a client-side world holding a contraption's blocks at local positions).
package com.simibubi.create.foundation.virtualWorld;

import net.minecraft.world.level.Level;

public class VirtualRenderWorld extends Level {
    public VirtualRenderWorld(Level parent) {
        super(parent.m_46472_(), true);
    }
}
