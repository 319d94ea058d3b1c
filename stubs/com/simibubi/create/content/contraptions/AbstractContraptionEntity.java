// Stand-in for Create's AbstractContraptionEntity (where a contraption is and how it is turned).
package com.simibubi.create.content.contraptions;

import net.minecraft.world.phys.Vec3;

public class AbstractContraptionEntity {
    /** World position of the contraption's local origin (the anchor block's corner). */
    public Vec3 anchorVec;
    /** Quarter turns about Y, clockwise seen from above (east to south). */
    public int quarterTurns;

    public AbstractContraptionEntity(Contraption contraption, Vec3 anchorVec) {
        this.anchorVec = anchorVec;
    }

    public Vec3 applyRotation(Vec3 vector) {
        return switch (quarterTurns & 3) {
            case 1 -> new Vec3(-vector.f_82481_, vector.f_82480_, vector.f_82479_);
            case 2 -> new Vec3(-vector.f_82479_, vector.f_82480_, -vector.f_82481_);
            case 3 -> new Vec3(vector.f_82481_, vector.f_82480_, -vector.f_82479_);
            default -> vector;
        };
    }

    /** Turns a local point about the anchor block's centre, then places it at the entity's position. */
    public Vec3 toGlobalVector(Vec3 localVec, float partialTicks) {
        Vec3 turned = applyRotation(new Vec3(localVec.f_82479_ - 0.5, localVec.f_82480_ - 0.5, localVec.f_82481_ - 0.5));
        return new Vec3(turned.f_82479_ + 0.5 + anchorVec.f_82479_, turned.f_82480_ + 0.5 + anchorVec.f_82480_, turned.f_82481_ + 0.5 + anchorVec.f_82481_);
    }
}
