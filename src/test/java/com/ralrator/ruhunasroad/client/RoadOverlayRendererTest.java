package com.ralrator.ruhunasroad.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferBuilder.Vertex;
import com.ralrator.ruhunasroad.HostTestBase;
import com.ralrator.ruhunasroad.RuhunasRoad;
import com.ralrator.ruhunasroad.item.PaintRollerItem;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.renderer.MultiBufferSource.BufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent.Stage;

import org.junit.jupiter.api.Test;

class RoadOverlayRendererTest extends HostTestBase {
    private static final Minecraft MC = Minecraft.m_91087_();

    @Test
    void drawsEachPaintedCellAndLayerAfterSolidBlocksWithinRenderDistance() {
        ServerPlayer player = login("RenderOverlay");
        BlockPos road = new BlockPos(7004, 64, 4);
        host.watchChunk(player, new ChunkPos(road));
        set(road, RuhunasRoad.ASPHALT_ROAD.get().m_49966_());
        player.m_146922_(-90.0F); // facing east: the roller-following line turns 90 degrees
        useOn(player, roller("white", "full_white"), road);
        useOn(player, roller("white", "single_white"), road);
        MC.f_91077_ = null;

        Map<Stage, BufferSource> frame = MC.standInRenderFrame(new Vec3(7000.5, 70, 0.5));
        // 30 quads: on top 4 paint + 2 line cells, on each of the 4 sides 4 paint + 2 line cells.
        frame.forEach((stage, buffers) -> assertEquals(stage == Stage.AFTER_SOLID_BLOCKS ? 120 : 0, buffers.vertexCount(), stage.name()));
        List<Vertex> quads = frame.get(Stage.AFTER_SOLID_BLOCKS).vertices(RenderType.m_110463_());
        assertEquals(120, quads.size());
        // Top NW cell: the paint piece (NW quarter of its sprite, unturned), then the line above it
        // (SW quarter of the line sprite, turned 90: its bottom-left UV on the north-west corner).
        TextureAtlasSprite full = sprite("full");
        TextureAtlasSprite line = sprite("line");
        assertVertex(quads.get(0), 3.5F, 65.001F - 70, 3.5F, full.m_118367_(0), full.m_118393_(0));
        assertVertex(quads.get(2), 4.0F, 65.001F - 70, 4.0F, full.m_118367_(8), full.m_118393_(8));
        assertVertex(quads.get(4), 3.5F, 65.0026F - 70, 3.5F, line.m_118367_(0), line.m_118393_(16));
        assertVertex(quads.get(6), 4.0F, 65.0026F - 70, 4.0F, line.m_118367_(8), line.m_118393_(8));

        // Beyond 128 blocks nothing is drawn, though the chunk is within the render distance.
        assertEquals(0, MC.standInRenderStage(Stage.AFTER_SOLID_BLOCKS, new Vec3(7134.5, 70, 4.5)).vertexCount());
        // Chunks farther than render distance + 1 from the camera's chunk are skipped.
        OptionInstance<Integer> distance = MC.f_91066_.m_231984_();
        int old = distance.m_231551_();
        distance.m_231514_(2);
        try {
            assertEquals(120, MC.standInRenderStage(Stage.AFTER_SOLID_BLOCKS, new Vec3(7052.5, 70, 4.5)).vertexCount());
            assertEquals(0, MC.standInRenderStage(Stage.AFTER_SOLID_BLOCKS, new Vec3(7068.5, 70, 4.5)).vertexCount());
        } finally {
            distance.m_231514_(old);
        }
    }

    @Test
    void previewAtCrosshairTurnsRedWhileSneakingAndHighlightOutlinesIt() {
        ServerPlayer player = login("RenderPreview");
        BlockPos road = new BlockPos(7010, 64, 10);
        set(road, RuhunasRoad.ASPHALT_ROAD.get().m_49966_());
        set(road.m_121945_(Direction.EAST), RuhunasRoad.ASPHALT_ROAD.get().m_49966_());
        player.m_21008_(InteractionHand.MAIN_HAND, roller("white", "full_white"));
        MC.f_91074_.m_146922_(180.0F); // facing north
        try {
            MC.f_91077_ = hit(road, 0.5);
            Vec3 camera = new Vec3(7010.5, 70, 10.5);

            BufferSource buffers = MC.standInRenderStage(Stage.AFTER_SOLID_BLOCKS, camera);
            List<Vertex> preview = buffers.vertices(RenderType.m_110466_());
            assertEquals(0, buffers.vertices(RenderType.m_269166_()).size());
            // full_white on 4 top cells and 4 cells of each exposed side (the east side meets a road).
            assertEquals(64, preview.size());
            assertTrue(preview.stream().allMatch(v -> v.a() >= 72 && v.a() <= 168));
            assertEquals(65.005F - 70, preview.get(0).y(), 1e-4);

            MC.f_91074_.m_20260_(true);
            try {
                buffers = MC.standInRenderStage(Stage.AFTER_SOLID_BLOCKS, camera);
            } finally {
                MC.f_91074_.m_20260_(false);
            }
            List<Vertex> removal = buffers.vertices(RenderType.m_269166_());
            assertEquals(0, buffers.vertices(RenderType.m_110466_()).size());
            assertEquals(64, removal.size());
            assertEquals(65.005F - 70, removal.get(0).y(), 1e-4);
            assertTrue(removal.stream().allMatch(v -> v.r() == 255 && v.g() == 32 && v.b() == 32));

            // The highlight outlines the covered quarter cells: the whole block ...
            assertOutline(MC.standInRenderHighlight(camera), 16, 7010, 7011);
            // ... an edge hit also covers the paintable neighbour across the edge ...
            MC.f_91077_ = hit(road, 0.9);
            assertOutline(MC.standInRenderHighlight(camera), 16, 7010.5, 7011.5);
            // ... but not air: only the west half remains.
            MC.f_91077_ = hit(road, 0.1);
            assertOutline(MC.standInRenderHighlight(camera), 12, 7010, 7010.5);

            // No preview for a roller of another colour, nor on a block that takes no paint.
            player.m_21008_(InteractionHand.MAIN_HAND, roller("orange", "full_white"));
            assertEquals(0, MC.standInRenderStage(Stage.AFTER_SOLID_BLOCKS, camera).vertexCount());
            player.m_21008_(InteractionHand.MAIN_HAND, roller("white", "full_white"));
            set(road, Blocks.f_50493_.m_49966_());
            assertEquals(0, MC.standInRenderStage(Stage.AFTER_SOLID_BLOCKS, camera).vertexCount());
            assertEquals(0, MC.standInRenderHighlight(camera).vertexCount());
        } finally {
            MC.f_91077_ = null;
        }
    }

    private static ItemStack roller(String color, String pattern) {
        ItemStack stack = new ItemStack(RuhunasRoad.PAINT_ROLLER_ITEMS.get(color + "_paint_roller").get());
        PaintRollerItem.setSelectedPatternId(stack, ResourceLocation.fromNamespaceAndPath(RuhunasRoad.MODID, pattern));
        return stack;
    }

    private static BlockHitResult hit(BlockPos pos, double x) {
        return new BlockHitResult(new Vec3(pos.m_123341_() + x, pos.m_123342_() + 1, pos.m_123343_() + 0.5), Direction.UP, pos, false);
    }

    private static TextureAtlasSprite sprite(String piece) {
        return MC.m_91258_(InventoryMenu.f_39692_).apply(ResourceLocation.fromNamespaceAndPath(RuhunasRoad.MODID, "block/paint/" + piece));
    }

    private static void assertVertex(Vertex vertex, float x, float y, float z, float u, float v) {
        assertEquals(x, vertex.x(), 1e-4);
        assertEquals(y, vertex.y(), 1e-4);
        assertEquals(z, vertex.z(), 1e-4);
        assertEquals(u, vertex.u(), 1e-6);
        assertEquals(v, vertex.v(), 1e-6);
    }

    /** Line vertices in pairs at the outline height, spanning the given world x range (camera at x 7010.5, y 70). */
    private static void assertOutline(BufferSource buffers, int count, double minX, double maxX) {
        List<Vertex> lines = buffers.vertices(RenderType.m_110504_());
        assertEquals(count, lines.size());
        assertTrue(lines.stream().allMatch(v -> Math.abs(v.y() - (65.0074F - 70)) < 1e-4));
        assertEquals(minX - 7010.5, lines.stream().mapToDouble(Vertex::x).min().getAsDouble(), 1e-4);
        assertEquals(maxX - 7010.5, lines.stream().mapToDouble(Vertex::x).max().getAsDouble(), 1e-4);
    }
}
