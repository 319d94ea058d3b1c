// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity (only the break notice used by tool damage).
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(Level level) {
        super(level);
    }

    /** The host shows the item-break effect here; nothing to show in the stand-in. */
    public void m_21190_(InteractionHand hand) {
    }
}
