/*
 * Wraps a baked block model so that road support data can move it down or extend it. getModelData
 * resolves the support for each position and, when the definition renders, stores it under a
 * private model property with the support areas and the wrapped model's first render type.
 * getQuads reads that property back: SHIFT mode moves every quad by the resolved Y offset, and
 * other modes append cached extension faces for the requested side. Quad work goes through the
 * static RoadSupportRenderCache, and every other BakedModel call is forwarded unchanged to the
 * wrapped model.
 */
package com.ralrator.ruhunasroad.client.support;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;
import com.ralrator.ruhunasroad.support.RoadSupportArea;
import com.ralrator.ruhunasroad.support.RoadSupportMode;
import com.ralrator.ruhunasroad.support.RoadSupportResolution;
import com.ralrator.ruhunasroad.support.RoadSupportResolver;
import com.ralrator.ruhunasroad.support.RoadSupportShapeCache;
import com.ralrator.ruhunasroad.support.RoadSupportShapeHooks;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.ChunkRenderTypeSet;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.client.model.data.ModelProperty;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public final class RoadSupportBakedModel implements BakedModel {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Key under which getModelData stores the support data; any ModelData not built here lacks it,
     * and getQuads then returns the wrapped quads untouched.
     */
    private static final ModelProperty<RoadSupportModelData> SUPPORT_DATA = new ModelProperty<>();
    /**
     * Textures already warned about; a concurrent key set whose add returns true for only one
     * caller per texture, so each missing texture is logged once until clearMissingTextureWarnings
     * empties it.
     */
    private static final Set<ResourceLocation> MISSING_DEFINITION_TEXTURES = ConcurrentHashMap.newKeySet();

    /**
     * Wrapped model that supplies the original quads, render types, particle sprite and
     * transforms.
     */
    private final BakedModel delegate;

    public RoadSupportBakedModel(BakedModel delegate) {
        this.delegate = delegate;
    }

    @Override
    public List<BakedQuad> m_213637_(@Nullable BlockState state, @Nullable Direction side, RandomSource random) {
        return this.delegate.m_213637_(state, side, random);
    }

    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource random, ModelData modelData, @Nullable RenderType renderType) {
        List<BakedQuad> original = this.delegate.getQuads(state, side, random, modelData, renderType);
        RoadSupportModelData supportData = modelData.get(SUPPORT_DATA);
        if (state == null || supportData == null || !this.usesSupportRenderType(supportData, renderType)) {
            return original;
        }

        RoadSupportResolution resolution = supportData.resolution();
        if (!resolution.definition().render()) {
            return original;
        } else {
            // SHIFT also applies to the side == null list, so the whole block moves, while
            // extension faces are only added for a concrete side.
            if (resolution.mode() == RoadSupportMode.SHIFT) {
                return RoadSupportRenderCache.shiftQuads(original, resolution.offsetY());
            } else if (side == null) {
                return original;
            } else {
                // The sprite is resolved before the cache lookup because it is part of the
                // extension cache key.
                TextureAtlasSprite sprite = this.supportSprite(resolution, modelData);
                List<BakedQuad> extension = RoadSupportRenderCache.extensionQuads(state, supportData, sprite, side);
                if (extension.isEmpty()) {
                    return original;
                } else {
                    // Merged into a new list sized for both parts and made immutable, leaving the
                    // wrapped model's own list unmodified.
                    List<BakedQuad> output = new ArrayList<>(original.size() + extension.size());
                    output.addAll(original);
                    output.addAll(extension);
                    return List.copyOf(output);
                }
            }
        }
    }

    @Override
    public ModelData getModelData(BlockAndTintGetter level, BlockPos pos, BlockState state, ModelData modelData) {
        ModelData delegated = this.delegate.getModelData(level, pos, state, modelData);
        RoadSupportResolution resolution = RoadSupportResolver.resolveClient(state, level, pos);
        if (resolution == null || !resolution.definition().render()) {
            return delegated;
        } else {
            // Support areas are computed only for EXTEND, and the original collision shape is
            // handed over as a supplier rather than computed here.
            List<RoadSupportArea> supports = resolution.mode() == RoadSupportMode.EXTEND
                    ? RoadSupportShapeCache.supportsForRender(state, resolution, () -> RoadSupportShapeHooks.originalCollisionShape(state, level, pos))
                    : List.of();
            // Extension quads are only emitted for the first render type of the wrapped model
            List<RenderType> renderTypes = this.delegate.getRenderTypes(state, RandomSource.m_216335_(state.m_60726_(pos)), delegated).asList();
            // A model with no render types stores null, and usesSupportRenderType then matches
            // only a null render type.
            RenderType primaryRenderType = renderTypes.isEmpty() ? null : renderTypes.get(0);
            // derive keeps the wrapped model's own properties and adds the support entry on top of
            // them.
            return delegated.derive()
                    .with(SUPPORT_DATA, new RoadSupportModelData(resolution, supports, primaryRenderType))
                    .build();
        }
    }

    @Override
    public ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource random, ModelData modelData) {
        return this.delegate.getRenderTypes(state, random, modelData);
    }

    @Override
    public TextureAtlasSprite getParticleIcon(ModelData modelData) {
        return this.delegate.getParticleIcon(modelData);
    }

    @Override
    public boolean m_7541_() {
        return this.delegate.m_7541_();
    }

    @Override
    public boolean useAmbientOcclusion(BlockState state) {
        return this.delegate.useAmbientOcclusion(state);
    }

    @Override
    public boolean useAmbientOcclusion(BlockState state, RenderType renderType) {
        return this.delegate.useAmbientOcclusion(state, renderType);
    }

    @Override
    public boolean m_7539_() {
        return this.delegate.m_7539_();
    }

    @Override
    public boolean m_7547_() {
        return this.delegate.m_7547_();
    }

    @Override
    public boolean m_7521_() {
        return this.delegate.m_7521_();
    }

    @Override
    public TextureAtlasSprite m_6160_() {
        return this.delegate.m_6160_();
    }

    @Override
    public ItemTransforms m_7442_() {
        return this.delegate.m_7442_();
    }

    @Override
    public ItemOverrides m_7343_() {
        return this.delegate.m_7343_();
    }

    @Override
    public BakedModel applyTransform(ItemDisplayContext transformType, PoseStack poseStack, boolean applyLeftHandTransform) {
        return this.delegate.applyTransform(transformType, poseStack, applyLeftHandTransform);
    }

    @Override
    public List<RenderType> getRenderTypes(ItemStack itemStack, boolean fabulous) {
        return this.delegate.getRenderTypes(itemStack, fabulous);
    }

    @Override
    public List<BakedModel> getRenderPasses(ItemStack itemStack, boolean fabulous) {
        return this.delegate.getRenderPasses(itemStack, fabulous);
    }

    /**
     * A null render type counts as a match, so callers that ask for quads without naming a layer
     * still get the support geometry.
     */
    private boolean usesSupportRenderType(RoadSupportModelData supportData, @Nullable RenderType renderType) {
        return renderType == null || renderType == supportData.primaryRenderType();
    }

    /**
     * Uses the definition's texture when it is set and found in the atlas, and otherwise falls
     * back to the wrapped model's particle sprite for the same model data.
     */
    private TextureAtlasSprite supportSprite(RoadSupportResolution resolution, ModelData modelData) {
        ResourceLocation texture = resolution.definition().texture();
        if (texture == null) {
            return this.delegate.getParticleIcon(modelData);
        } else {
            TextureAtlasSprite sprite = Minecraft.m_91087_().m_91258_(InventoryMenu.f_39692_).apply(texture);
            // A texture absent from the atlas is detected by the looked-up sprite carrying the
            // missing-texture sprite's name.
            if (!sprite.m_245424_().m_246162_().equals(MissingTextureAtlasSprite.m_118071_())) {
                return sprite;
            } else {
                if (MISSING_DEFINITION_TEXTURES.add(texture)) {
                    LOGGER.warn("Road support texture {} is not stitched; using the target model particle sprite", texture);
                }

                return this.delegate.getParticleIcon(modelData);
            }
        }
    }

    /**
     * Called on every rebake and cache invalidation, so a texture that is still missing afterwards
     * is reported again.
     */
    public static void clearMissingTextureWarnings() {
        MISSING_DEFINITION_TEXTURES.clear();
    }
}
