// Stand-in for Minecraft's net.minecraft.client.Minecraft (the client singleton), with the host's client drivers.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.client.resources.model.SimpleBakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RenderHighlightEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.TextureStitchEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.ForgeRegistries;

public class Minecraft implements org.valkyrienskies.mod.mixinducks.client.MinecraftDuck {
    private static final Minecraft INSTANCE = new Minecraft();
    private static final int SCREEN_WIDTH = 427;
    private static final int SCREEN_HEIGHT = 240;
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public final Options f_91066_ = new Options();
    public HitResult f_91077_;

    /** Valkyrien Skies: no ship changes the crosshair ray here, so the original target is f_91077_. */
    @Override
    public HitResult vs$getOriginalCrosshairTarget() {
        return f_91077_;
    }
    public final LevelRenderer f_91060_ = new LevelRenderer();
    public final Font f_91062_ = new Font();
    /** The open screen, or null. */
    public Screen f_91080_;
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final Map<ResourceLocation, TextureAtlas> atlases = new HashMap<>();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher(
            new SimpleBakedModel(atlas(InventoryMenu.f_39692_).m_118316_(MissingTextureAtlasSprite.m_118071_())));

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public BlockRenderDispatcher m_91289_() {
        return blockRenderer;
    }

    /** Partial tick: the stand-in renders frames on tick boundaries. */
    public float m_91296_() {
        return 0.0F;
    }

    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, SCREEN_WIDTH, SCREEN_HEIGHT);
        }
    }

    public void execute(Runnable task) {
        task.run();
    }

    public Function<ResourceLocation, TextureAtlasSprite> m_91258_(ResourceLocation atlasLocation) {
        return atlas(atlasLocation)::m_118316_;
    }

    private TextureAtlas atlas(ResourceLocation location) {
        return atlases.computeIfAbsent(location, TextureAtlas::new);
    }

    /**
     * Host client start-up, on the mod bus: bakes a cube model per registered block state (block texture
     * ns:block/path) and an inventory model per item, posts ModelEvent.ModifyBakingResult, keeps the result
     * for the block renderer, then posts TextureStitchEvent.Post for the block atlas.
     */
    public static void standInStart(IEventBus modBus) {
        Minecraft minecraft = INSTANCE;
        Function<ResourceLocation, TextureAtlasSprite> sprites = minecraft.m_91258_(InventoryMenu.f_39692_);
        Map<ResourceLocation, BakedModel> models = new LinkedHashMap<>();
        for (Block block : ForgeRegistries.BLOCKS.getValues()) {
            ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
            BakedModel model = new SimpleBakedModel(sprites.apply(ResourceLocation.fromNamespaceAndPath(id.m_135827_(), "block/" + id.m_135815_())));
            for (BlockState state : block.m_49965_().m_61056_()) {
                models.put(BlockRenderDispatcher.standInModelLocation(state), model);
            }
        }
        for (Item item : ForgeRegistries.ITEMS.getValues()) {
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
            models.put(new ModelResourceLocation(id, "inventory"),
                    new SimpleBakedModel(sprites.apply(ResourceLocation.fromNamespaceAndPath(id.m_135827_(), "item/" + id.m_135815_()))));
        }
        modBus.post(new ModelEvent.ModifyBakingResult(models));
        minecraft.blockRenderer.standInSetModels(models);
        modBus.post(new TextureStitchEvent.Post(minecraft.atlas(InventoryMenu.f_39692_)));
    }

    /** Host: the client joins (or moves to) the given server level, seen through a ClientLevel. */
    public static ClientLevel standInJoin(Level serverLevel) {
        if (INSTANCE.f_91073_ == null || INSTANCE.f_91073_.server != serverLevel) {
            INSTANCE.f_91073_ = new ClientLevel(serverLevel);
            if (INSTANCE.f_91074_ != null) {
                INSTANCE.f_91074_.f_19853_ = INSTANCE.f_91073_;
            }
        }
        return INSTANCE.f_91073_;
    }

    /** Host: the client player for a server player who logged in; shares that player's inventory. */
    public static LocalPlayer standInLogin(Player serverPlayer) {
        INSTANCE.f_91074_ = new LocalPlayer(standInJoin(serverPlayer.m_9236_()), serverPlayer);
        return INSTANCE.f_91074_;
    }

    /** Host: the client player leaves; posts ClientPlayerNetworkEvent.LoggingOut, then drops player, target and screen. */
    public static void standInLogout() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        INSTANCE.f_91074_ = null;
        INSTANCE.f_91077_ = null;
        INSTANCE.f_91080_ = null;
    }

    /** Host: renders one level stage seen from the camera position into a fresh buffer source, which it returns. */
    public MultiBufferSource.BufferSource standInRenderStage(RenderLevelStageEvent.Stage stage, Vec3 cameraPos) {
        MultiBufferSource.BufferSource buffers = renderBuffers.standInReset();
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), m_91296_(), new Camera(cameraPos)));
        return buffers;
    }

    /** Host: renders every stage of a frame in order; the buffer source of each stage. */
    public Map<RenderLevelStageEvent.Stage, MultiBufferSource.BufferSource> standInRenderFrame(Vec3 cameraPos) {
        Map<RenderLevelStageEvent.Stage, MultiBufferSource.BufferSource> frame = new LinkedHashMap<>();
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            frame.put(stage, standInRenderStage(stage, cameraPos));
        }
        return frame;
    }

    /** Host: posts RenderHighlightEvent.Block for the crosshair block (f_91077_); its buffer source, or null when no block is hit. */
    public MultiBufferSource.BufferSource standInRenderHighlight(Vec3 cameraPos) {
        if (!(f_91077_ instanceof BlockHitResult hit) || hit.m_6662_() != HitResult.Type.BLOCK) {
            return null;
        }
        MultiBufferSource.BufferSource buffers = renderBuffers.standInReset();
        MinecraftForge.EVENT_BUS.post(new RenderHighlightEvent.Block(hit, new Camera(cameraPos), new PoseStack(), buffers));
        return buffers;
    }
}
