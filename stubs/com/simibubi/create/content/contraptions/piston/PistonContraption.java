// Stand-in for Create's PistonContraption (blocks pushed by a mechanical piston).
package com.simibubi.create.content.contraptions.piston;

import com.simibubi.create.content.contraptions.Contraption;
import net.minecraft.core.BlockPos;

public class PistonContraption extends Contraption {
    public PistonContraption(BlockPos anchor) {
        super(anchor);
    }
}
