// Stand-in for Create's ContraptionMatrices (the transforms a contraption is drawn with).
package com.simibubi.create.content.contraptions.render;

import com.mojang.blaze3d.vertex.PoseStack;

public class ContraptionMatrices {
    private final PoseStack modelViewProjection;

    public ContraptionMatrices(PoseStack modelViewProjection) {
        this.modelViewProjection = modelViewProjection;
    }

    public PoseStack getModelViewProjection() {
        return modelViewProjection;
    }
}
