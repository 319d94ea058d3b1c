// Stand-in for Valkyrien Skies' MinecraftDuck (what VS adds to Minecraft: the crosshair target before ship ray casts).
package org.valkyrienskies.mod.mixinducks.client;

import net.minecraft.world.phys.HitResult;

public interface MinecraftDuck {
    HitResult vs$getOriginalCrosshairTarget();
}
