// Stand-in for Minecraft's net.minecraft.client.resources.model.SimpleBakedModel (here: a full cube, one quad per face).
package net.minecraft.client.resources.model;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.pipeline.QuadBakingVertexConsumer;

public class SimpleBakedModel implements BakedModel {
    private final Map<Direction, List<BakedQuad>> faces = new EnumMap<>(Direction.class);
    private final TextureAtlasSprite particle;

    /** A unit cube whose faces all show the sprite. */
    public SimpleBakedModel(TextureAtlasSprite sprite) {
        this.particle = sprite;
        for (Direction side : Direction.values()) {
            int[] n = {side.m_122429_(), side.m_122430_(), side.m_122431_()};
            int axis = n[0] != 0 ? 0 : n[1] != 0 ? 1 : 2;
            QuadBakingVertexConsumer.Buffered quad = new QuadBakingVertexConsumer.Buffered();
            quad.setDirection(side);
            quad.setSprite(sprite);
            quad.setShade(true);
            quad.setHasAmbientOcclusion(true);
            quad.setTintIndex(-1);
            for (int i = 0; i < 4; i++) {
                double[] p = new double[3];
                double a = i >= 2 ? 1 : 0;
                double b = i == 1 || i == 2 ? 1 : 0;
                p[axis] = n[axis] > 0 ? 1 : 0;
                p[(axis + 1) % 3] = a;
                p[(axis + 2) % 3] = b;
                quad.m_5483_(p[0], p[1], p[2]).m_6122_(255, 255, 255, 255)
                        .m_7421_(sprite.m_118367_(a * 16), sprite.m_118393_(b * 16))
                        .m_7120_(0, 0).m_5601_(n[0], n[1], n[2]).m_5752_();
            }
            faces.put(side, List.of(quad.getQuad()));
        }
    }

    @Override
    public List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random) {
        return side == null ? List.of() : faces.get(side);
    }

    /**
     * These four boolean flags are fixed in this stub, while Minecraft's SimpleBakedModel returns
     * the values it was built with.
     */
    @Override
    public boolean m_7541_() {
        return true;
    }

    @Override
    public boolean m_7539_() {
        return true;
    }

    @Override
    public boolean m_7547_() {
        return true;
    }

    @Override
    public boolean m_7521_() {
        return false;
    }

    @Override
    public TextureAtlasSprite m_6160_() {
        return particle;
    }

    @Override
    public ItemTransforms m_7442_() {
        return ItemTransforms.f_111786_;
    }

    @Override
    public ItemOverrides m_7343_() {
        return ItemOverrides.f_111734_;
    }
}
