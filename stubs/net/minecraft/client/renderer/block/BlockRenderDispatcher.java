// Stand-in for Minecraft's net.minecraft.client.renderer.block.BlockRenderDispatcher (block models by state; single-block drawing).
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.client.model.IQuadTransformer;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.registries.ForgeRegistries;

public class BlockRenderDispatcher {
    private Map<ResourceLocation, BakedModel> models = new HashMap<>();
    private final BakedModel missingModel;

    public BlockRenderDispatcher(BakedModel missingModel) {
        this.missingModel = missingModel;
    }

    /** Host: the baked models, after ModelEvent.ModifyBakingResult. */
    public void standInSetModels(Map<ResourceLocation, BakedModel> models) {
        this.models = models;
    }

    /** The model id of a state: block id plus its properties sorted by name, e.g. ns:block#facing=north,layers=2. */
    public static ModelResourceLocation standInModelLocation(BlockState state) {
        String variant = state.m_61147_().stream().sorted(Comparator.comparing(Property::m_61708_))
                .map(property -> property.m_61708_() + "=" + valueName(state, property))
                .collect(Collectors.joining(","));
        return new ModelResourceLocation(ForgeRegistries.BLOCKS.getKey(state.m_60734_()), variant);
    }

    private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> property) {
        return property.m_6940_(state.m_61143_(property));
    }

    public BakedModel m_110910_(BlockState state) {
        return models.getOrDefault(standInModelLocation(state), missingModel);
    }

    /** Emits the state's model quads, transformed by the pose, into the buffer of each render type. */
    public void renderSingleBlock(BlockState state, PoseStack poseStack, MultiBufferSource buffers, int packedLight, int packedOverlay, ModelData modelData, RenderType renderType) {
        // Unlike Minecraft, which skips invisible render shapes, applies the block colour tint and
        // writes packedOverlay, this stub draws every state's quads in white and ignores
        // packedOverlay.
        BakedModel model = m_110910_(state);
        RandomSource random = RandomSource.m_216335_(42L);
        List<RenderType> types = renderType != null ? List.of(renderType) : model.getRenderTypes(state, random, modelData).asList();
        List<Direction> sides = new ArrayList<>(List.of(Direction.values()));
        sides.add(null);
        PoseStack.Pose pose = poseStack.m_85850_();
        for (RenderType type : types) {
            VertexConsumer consumer = buffers.m_6299_(type);
            for (Direction side : sides) {
                for (BakedQuad quad : model.getQuads(state, side, random, modelData, type)) {
                    int[] data = quad.m_111303_();
                    Direction face = quad.m_111306_();
                    for (int i = 0; i < data.length; i += IQuadTransformer.STRIDE) {
                        consumer.m_252986_(pose.m_252922_(), Float.intBitsToFloat(data[i]), Float.intBitsToFloat(data[i + 1]), Float.intBitsToFloat(data[i + 2]))
                                .m_6122_(255, 255, 255, 255)
                                .m_7421_(Float.intBitsToFloat(data[i + IQuadTransformer.UV0]), Float.intBitsToFloat(data[i + IQuadTransformer.UV0 + 1]))
                                .m_85969_(packedLight)
                                .m_252939_(pose.m_252943_(), face.m_122429_(), face.m_122430_(), face.m_122431_())
                                .m_5752_();
                    }
                }
            }
        }
    }
}
