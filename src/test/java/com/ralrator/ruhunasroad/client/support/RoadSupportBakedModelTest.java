/*
 * Checks the wrapped baked model for blocks placed with onRoad. With the model data derived at
 * that position, the quads are shifted down by 0.75, and an extra face is added on a side to fill
 * the gap below the block. Face area and texture come from the supports or from a definition. The
 * extra faces go only to the model's first render type. A tag update and a definition sync each
 * empty both the shape cache and the render cache.
 */
package com.ralrator.ruhunasroad.client.support;

import static com.ralrator.ruhunasroad.support.RoadSupportTest.block;
import static com.ralrator.ruhunasroad.support.RoadSupportTest.onRoad;
import static com.ralrator.ruhunasroad.support.RoadSupportTest.withData;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrator.ruhunasroad.HostTestBase;
import com.ralrator.ruhunasroad.network.ModNetwork;
import com.ralrator.ruhunasroad.support.RoadSupportShapeCache;
import com.ralrator.ruhunasroad.support.RoadSupportShapeHooks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraftforge.client.model.IQuadTransformer;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TagsUpdatedEvent;

import org.junit.jupiter.api.Test;

class RoadSupportBakedModelTest extends HostTestBase {
    /**
     * A fixed seed makes the wrapped and unwrapped getQuads calls pick the same quads, so their
     * positions can be compared.
     */
    private static final RandomSource RANDOM = RandomSource.m_216335_(42L);

    /** The quads the block renderer's model gives for that side at pos, with the model data it derives there. */
    private static List<BakedQuad> quads(BlockState state, BlockPos pos, Direction side) {
        // The data derived at pos is what lets the wrapper shift and extend; ModelData.EMPTY, as
        // used in the first test, gives the model's own quads.
        ModelData data = model(state).getModelData(host.clientLevel, pos, state, ModelData.EMPTY);
        return model(state).getQuads(state, side, RANDOM, data, null);
    }

    private static List<List<Float>> positions(List<BakedQuad> quads) {
        List<List<Float>> out = new ArrayList<>();
        for (BakedQuad quad : quads) {
            int[] v = quad.m_111303_();
            // Steps through the packed vertex data one stride at a time, reading x, y and z as
            // floats from the position offset.
            for (int i = IQuadTransformer.POSITION; i < v.length; i += IQuadTransformer.STRIDE) {
                out.add(List.of(Float.intBitsToFloat(v[i]), Float.intBitsToFloat(v[i + 1]), Float.intBitsToFloat(v[i + 2])));
            }
        }
        return out;
    }

    @Test
    void wrappedModelsShiftQuadsAndAddExtensionFaces() {
        login("SupportModel");
        BlockState bucket = block("ruhunasroad:white_paint_bucket");
        assertInstanceOf(RoadSupportBakedModel.class, model(bucket));
        List<BakedQuad> own = model(bucket).getQuads(bucket, Direction.NORTH, RANDOM, ModelData.EMPTY, null);
        // The expected result is the bucket's own north vertices with y lowered by 0.75.
        List<List<Float>> moved = positions(own).stream().map(p -> List.of(p.get(0), p.get(1) - 0.75F, p.get(2))).toList();
        assertEquals(moved, positions(quads(bucket, onRoad(100, 2, bucket), Direction.NORTH)));

        BlockState fence = block("minecraft:oak_fence");
        BlockPos pos = onRoad(101, 2, fence);
        List<BakedQuad> north = quads(fence, pos, Direction.NORTH);
        // The fence's own north quad comes first, followed by the single extension face at index
        // 1.
        assertEquals(2, north.size());
        // The face spans the full width (x 0..1) at z 0, from y -0.75 up to 0, covering the space
        // below the lowered block.
        assertEquals(List.of(List.of(0F, -0.75F, 0F), List.of(0F, 0F, 0F), List.of(1F, 0F, 0F), List.of(1F, -0.75F, 0F)),
                positions(north.subList(1, 2)));
        // The face shows the model's own sprite; UP and DOWN get no extension (render_bottom is off).
        assertSame(model(fence).getParticleIcon(ModelData.EMPTY), north.get(1).m_173410_());
        // Up and down keep only the model's own quad.
        assertEquals(1, quads(fence, pos, Direction.UP).size());
        assertEquals(1, quads(fence, pos, Direction.DOWN).size());
        // Only the model's first render type gets the faces.
        ModelData data = model(fence).getModelData(host.clientLevel, pos, fence, ModelData.EMPTY);
        // With another render type the north side gives only the model's own quad, and no
        // extension face.
        assertEquals(1, model(fence).getQuads(fence, Direction.NORTH, RANDOM, data, RenderType.m_110466_()).size());
    }

    @Test
    void definitionTextureAndSupportsShapeTheFaces() {
        login("SupportTexture");
        BlockState lantern = block("minecraft:lantern");
        BlockPos pos = onRoad(102, 2, lantern);
        // The face checked here comes from a support definition that applies only inside withData.
        withData(() -> {
            // lantern_pad: EXTEND under the area 0.25..0.75 with the texture ruhunasroad:block/paint/full.
            BakedQuad face = quads(lantern, pos, Direction.NORTH).get(1);
            // The pad spans x 0.25..0.75 on the plane z 0.25, again from y -0.75 up to 0.
            assertEquals(List.of(List.of(0.25F, -0.75F, 0.25F), List.of(0.25F, 0F, 0.25F), List.of(0.75F, 0F, 0.25F),
                    List.of(0.75F, -0.75F, 0.25F)), positions(List.of(face)));
            assertSame(Minecraft.m_91087_().m_91258_(InventoryMenu.f_39692_)
                    .apply(ResourceLocation.fromNamespaceAndPath("ruhunasroad", "block/paint/full")), face.m_173410_());
        });
    }

    @Test
    void tagAndDefinitionReloadsClearCaches() {
        ServerPlayer player = login("SupportCaches");
        BlockState bucket = block("ruhunasroad:white_paint_bucket");
        BlockPos pos = onRoad(103, 2, bucket);
        // Two reload paths are tested: a Forge tag update and a support definition sync to the
        // player. Each must empty both caches.
        List<Runnable> reloads = List.of(() -> MinecraftForge.EVENT_BUS.post(new TagsUpdatedEvent()),
                () -> ModNetwork.syncRoadSupportDefinitions(player));
        for (Runnable reload : reloads) {
            // An outline query fills the shape cache and a quads call fills the render cache. Both
            // are checked as non-empty first, so the zeros after run() can only come from the
            // reload.
            RoadSupportShapeHooks.outline(bucket, level, pos, CollisionContext.m_82749_());
            quads(bucket, pos, Direction.NORTH);
            assertTrue(RoadSupportShapeCache.stats().entries() > 0 && RoadSupportRenderCache.stats().shiftedQuads() > 0);
            reload.run();
            assertEquals(0, RoadSupportShapeCache.stats().entries());
            assertEquals(0, RoadSupportRenderCache.stats().shiftedQuads());
        }
    }

    private static BakedModel model(BlockState state) {
        return Minecraft.m_91087_().m_91289_().m_110910_(state);
    }
}
