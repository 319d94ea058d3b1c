/*
 * Registers the mod's road blocks, paint rollers, paint buckets, their block entity type and a
 * creative tab, then wires up config, networking and server events. A static initializer fills
 * deferred registers from two name lists and keeps the created entries in insertion-ordered maps
 * that the constructor and the creative tab later read. The constructor attaches those registers
 * to the mod event bus and subscribes this instance to the Forge bus. There, the handlers reload
 * data-driven patterns and support shapes and keep each player's client copy of patterns, support
 * definitions and road overlays in step.
 */
package com.ralrator.ruhunasroad;

import com.ralrator.ruhunasroad.block.PaintBucketBlock;
import com.ralrator.ruhunasroad.block.PaintBucketBlockEntity;
import com.ralrator.ruhunasroad.block.RoadLayerBlock;
import com.ralrator.ruhunasroad.block.ThinTopRoadLayerBlock;
import com.ralrator.ruhunasroad.compat.OptionalCompatBootstrap;
import com.ralrator.ruhunasroad.config.AsphaltFallbackRecipeCondition;
import com.ralrator.ruhunasroad.config.RuhunasRoadConfig;
import com.ralrator.ruhunasroad.item.PaintBucketItem;
import com.ralrator.ruhunasroad.item.PaintRollerItem;
import com.ralrator.ruhunasroad.item.PavingRakeItem;
import com.ralrator.ruhunasroad.network.ModNetwork;
import com.ralrator.ruhunasroad.overlay.RoadOverlaySavedData;
import com.ralrator.ruhunasroad.paint.PaintPatternDisplayOrder;
import com.ralrator.ruhunasroad.paint.PatternReloadListener;
import com.ralrator.ruhunasroad.support.RoadSupportReloadListener;
import com.ralrator.ruhunasroad.support.RoadSupportShapeCache;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.common.util.ForgeSoundType;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.ChunkWatchEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod(RuhunasRoad.MODID)
public class RuhunasRoad {
    public static final String MODID = "ruhunasroad";

    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, MODID);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MODID);
    /**
     * Each deferred register only collects suppliers; nothing is created until the constructor
     * attaches it to the mod event bus.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(
            ForgeRegistries.BLOCK_ENTITY_TYPES, MODID);
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(
            Registries.f_279569_, MODID);

    /**
     * Shared only by the six roads built through createConditionedRoad; the dirt and gravel roads
     * use a stock sound type instead.
     */
    private static final SoundType ROAD_SOUND_TYPE = new ForgeSoundType(1.0F, 1.0F,
            () -> SoundEvents.f_11993_, () -> SoundEvents.f_12450_,
            () -> SoundEvents.f_11996_, () -> SoundEvents.f_11995_,
            () -> SoundEvents.f_12445_);
    /**
     * Every name here must have a case in createRoadBlock, which throws for any other name.
     */
    private static final String[] ROAD_NAMES = new String[] {
            "asphalt_road", "old_asphalt_road", "damaged_asphalt_road",
            "concrete_road", "old_concrete_road", "damaged_concrete_road",
            "dirt_road", "gravel_road"
    };

    /**
     * Each color yields one roller item and one bucket block plus item, so adding a color adds
     * three registry entries.
     */
    private static final String[] PAINT_COLORS = new String[] {
            "white", "brown", "red", "orange", "yellow", "green", "cyan", "light_blue", "blue"
    };

    /**
     * LinkedHashMap keeps the registration order, which the creative tab relies on to list items
     * in the same order as these arrays.
     */
    private static final Map<String, RegistryObject<Block>> ROAD_BLOCKS = new LinkedHashMap<>();
    private static final Map<String, RegistryObject<Item>> ROAD_ITEMS = new LinkedHashMap<>();
    public static final Map<String, RegistryObject<Item>> PAINT_ROLLER_ITEMS = new LinkedHashMap<>();
    public static final Map<String, RegistryObject<Item>> PAINT_BUCKET_ITEMS = new LinkedHashMap<>();
    private static final Map<String, RegistryObject<Block>> PAINT_BUCKET_BLOCKS = new LinkedHashMap<>();
    /**
     * Used at the ends of each condition chain, where a road has no further damaged or repaired
     * form.
     */
    private static final Supplier<Block> NO_ROAD_TRANSITION = () -> Blocks.f_50016_;

    public static final RegistryObject<Item> PAVING_RAKE = ITEMS.register("paving_rake",
            () -> new PavingRakeItem(new Item.Properties().m_41503_(128)));

    public static final RegistryObject<Item> EMPTY_PAINT_ROLLER = ITEMS.register("empty_paint_roller",
            () -> new Item(new Item.Properties()));

    public static final RegistryObject<Block> ASPHALT_ROAD;

    public static final RegistryObject<Block> OLD_ASPHALT_ROAD;

    public static final RegistryObject<Block> DAMAGED_ASPHALT_ROAD;

    public static final RegistryObject<Block> CONCRETE_ROAD;

    public static final RegistryObject<Block> OLD_CONCRETE_ROAD;

    public static final RegistryObject<Block> DAMAGED_CONCRETE_ROAD;

    public static final RegistryObject<Block> DIRT_ROAD;

    public static final RegistryObject<Block> GRAVEL_ROAD;

    public static final RegistryObject<BlockEntityType<PaintBucketBlockEntity>> PAINT_BUCKET_BLOCK_ENTITY;

    public static final RegistryObject<CreativeModeTab> RUHUNAS_ROAD_TAB;

    /**
     * Builds the block for one name when the block registry runs the supplier. Dirt and gravel
     * become thin-top layers with no condition states. The six paved roads form two three-step
     * chains. For example, old_asphalt_road damages to damaged_asphalt_road and repairs to
     * asphalt_road, while asphalt_road has no repaired step and damaged_asphalt_road has no
     * damaged step.
     */
    private static Block createRoadBlock(String roadName) {
        return switch (roadName) {
            case "dirt_road" -> new ThinTopRoadLayerBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60978_(0.5F)
                    .m_60918_(SoundType.f_56739_)
                    .m_60999_());
            case "gravel_road" -> new ThinTopRoadLayerBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60978_(0.6F)
                    .m_60918_(SoundType.f_56739_)
                    .m_60999_());
            case "asphalt_road" -> createConditionedRoad(roadTransition("old_asphalt_road"), NO_ROAD_TRANSITION);
            case "old_asphalt_road" -> createConditionedRoad(roadTransition("damaged_asphalt_road"), roadTransition("asphalt_road"));
            case "damaged_asphalt_road" -> createConditionedRoad(NO_ROAD_TRANSITION, roadTransition("old_asphalt_road"));
            case "concrete_road" -> createConditionedRoad(roadTransition("old_concrete_road"), NO_ROAD_TRANSITION);
            case "old_concrete_road" -> createConditionedRoad(roadTransition("damaged_concrete_road"), roadTransition("concrete_road"));
            case "damaged_concrete_road" -> createConditionedRoad(NO_ROAD_TRANSITION, roadTransition("old_concrete_road"));
            default -> throw new IllegalArgumentException("Unknown road block: " + roadName);
        };
    }

    /**
     * Every conditioned road gets identical properties; only the two transition suppliers differ.
     */
    private static RoadLayerBlock createConditionedRoad(Supplier<Block> damagedRoad,
            Supplier<Block> repairedRoad) {
        return new RoadLayerBlock(BlockBehaviour.Properties.m_284310_()
                .m_60913_(1.5F, 6.0F)
                .m_60918_(ROAD_SOUND_TYPE)
                .m_60999_(), damagedRoad, repairedRoad);
    }

    /**
     * The lookup is wrapped in a supplier so the map entry and its block are fetched only when a
     * transition is asked for. Calling get() directly here would ask for a neighbouring block
     * while that block is still being constructed.
     */
    private static Supplier<Block> roadTransition(String roadName) {
        return () -> ROAD_BLOCKS.get(roadName).get();
    }

    static {
        // Runs once, when the class is first initialised, before any entry is registered.
        PaintPatternDisplayOrder.configure();

        for (String roadName : ROAD_NAMES) {
            // The lambda captures roadName, so each supplier builds its own block later, when the
            // block registry fires.
            RegistryObject<Block> block = BLOCKS.register(roadName, () -> createRoadBlock(roadName));
            ROAD_BLOCKS.put(roadName, block);
        }

        // These public fields simply alias map entries, so they refer to the same registry objects
        // the map holds.
        ASPHALT_ROAD = ROAD_BLOCKS.get("asphalt_road");
        OLD_ASPHALT_ROAD = ROAD_BLOCKS.get("old_asphalt_road");
        DAMAGED_ASPHALT_ROAD = ROAD_BLOCKS.get("damaged_asphalt_road");
        CONCRETE_ROAD = ROAD_BLOCKS.get("concrete_road");
        OLD_CONCRETE_ROAD = ROAD_BLOCKS.get("old_concrete_road");
        DAMAGED_CONCRETE_ROAD = ROAD_BLOCKS.get("damaged_concrete_road");
        DIRT_ROAD = ROAD_BLOCKS.get("dirt_road");
        GRAVEL_ROAD = ROAD_BLOCKS.get("gravel_road");

        for (String color : PAINT_COLORS) {
            String rollerName = color + "_paint_roller";
            // The roller's item properties are set from PaintRollerItem.MAX_PAINT.
            PAINT_ROLLER_ITEMS.put(rollerName, ITEMS.register(rollerName,
                    () -> new PaintRollerItem(color, new Item.Properties().m_41503_(PaintRollerItem.MAX_PAINT))));
        }

        for (String color : PAINT_COLORS) {
            String bucketName = color + "_paint_bucket";
            // Paint bucket blocks are registered here so the item below and the block entity type
            // can both reach them.
            RegistryObject<Block> bucketBlock = BLOCKS.register(bucketName,
                    () -> new PaintBucketBlock(color, BlockBehaviour.Properties.m_284310_()
                            .m_60913_(0.4F, 0.4F)
                            .m_60918_(SoundType.f_56743_)
                            .m_60999_()
                            .m_60955_()));
            PAINT_BUCKET_BLOCKS.put(bucketName, bucketBlock);
            // bucketBlock.get() runs inside the item supplier, so the block is looked up only when
            // the item registry fires, after blocks are registered.
            PAINT_BUCKET_ITEMS.put(bucketName, ITEMS.register(bucketName,
                    () -> new PaintBucketItem(color, bucketBlock.get(), new Item.Properties())));
        }

        for (String roadName : ROAD_NAMES) {
            RegistryObject<Block> block = ROAD_BLOCKS.get(roadName);
            // The BlockItem shares the road's registry name, tying each placeable item to its
            // block.
            ROAD_ITEMS.put(roadName, ITEMS.register(roadName,
                    () -> new BlockItem(block.get(), new Item.Properties())));
        }

        // One block entity type serves all nine bucket blocks. The array is built from
        // PAINT_BUCKET_BLOCKS only when the type is created, so every bucket color registered
        // above is included.
        PAINT_BUCKET_BLOCK_ENTITY = BLOCK_ENTITIES.register("paint_bucket",
                () -> BlockEntityType.Builder.m_155273_(PaintBucketBlockEntity::new,
                        PAINT_BUCKET_BLOCKS.values().stream()
                                .map(RegistryObject::get)
                                .toArray(Block[]::new))
                        .m_58966_(null));

        // The tab lists the rake, the empty roller, every colored roller, every bucket and every
        // road, in the order their maps were filled.
        RUHUNAS_ROAD_TAB = CREATIVE_MODE_TABS.register("ruhunas_road",
                () -> CreativeModeTab.builder()
                        .m_257941_(Component.m_237115_("creativetab.ruhunasroad.ruhunas_road"))
                        .m_257737_(() -> PAVING_RAKE.get().m_7968_())
                        .m_257501_((parameters, output) -> {
                            output.m_246326_(PAVING_RAKE.get());
                            output.m_246326_(EMPTY_PAINT_ROLLER.get());
                            PAINT_ROLLER_ITEMS.values().forEach(item -> output.m_246326_(item.get()));
                            // Buckets are placed as stacks pre-filled to PaintBucketItem.MAX_FILLS
                            // rather than as default empty stacks.
                            PAINT_BUCKET_ITEMS.values().forEach(item -> output.m_246342_(PaintBucketItem.withFills(item.get(), PaintBucketItem.MAX_FILLS)));
                            ROAD_ITEMS.values().forEach(item -> output.m_246326_(item.get()));
                        })
                        .m_257652_());
    }

    /**
     * Order matters only in that the registers must be attached to the mod bus during
     * construction. If a register is left off, its entries are never created, and the static
     * fields pointing at them stay unresolved.
     */
    public RuhunasRoad(FMLJavaModLoadingContext context) {
        IEventBus modEventBus = context.getModEventBus();
        context.registerConfig(ModConfig.Type.COMMON, RuhunasRoadConfig.COMMON_SPEC);
        // Registers the serializer for the asphalt fallback recipe condition, so recipe JSON can
        // reference that condition.
        CraftingHelper.register(AsphaltFallbackRecipeCondition.Serializer.INSTANCE);
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCK_ENTITIES.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);
        ModNetwork.register();
        OptionalCompatBootstrap.register(modEventBus);
        // Subscribes this instance, so the @SubscribeEvent methods below receive server-side Forge
        // events.
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onAddReloadListeners(AddReloadListenerEvent event) {
        // Both listeners join the server resource reload, so pattern and road support data reload
        // along with datapacks.
        event.addListener(new PatternReloadListener());
        event.addListener(new RoadSupportReloadListener());
    }

    @SubscribeEvent
    public void onDatapackSync(OnDatapackSyncEvent event) {
        // Resends both data sets to each player in the event, whether that is one joining player
        // or everyone after a reload.
        event.getPlayers().forEach(player -> {
            ModNetwork.syncPaintPatterns(player);
            ModNetwork.syncRoadSupportDefinitions(player);
        });
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server players are synced, since the network calls take a ServerPlayer.
        if (event.getEntity() instanceof ServerPlayer player) {
            ModNetwork.syncPaintPatterns(player);
            ModNetwork.syncRoadSupportDefinitions(player);
        }
    }

    @SubscribeEvent
    public void onTagsUpdated(TagsUpdatedEvent event) {
        // Cached support shapes may depend on tags, so any tag reload empties the cache and forces
        // shapes to be recomputed.
        RoadSupportShapeCache.clear();
    }

    @SubscribeEvent
    public void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // The player's client drops all overlays held for the previous dimension. Chunk watch
            // events then refill them for the new one.
            ModNetwork.clearRoadOverlays(player);
        }
    }

    @SubscribeEvent
    public void onChunkWatch(ChunkWatchEvent.Watch event) {
        var player = event.getPlayer();
        // Reads the overlay data stored for this chunk in the player's current level and sends it
        // as the player begins tracking the chunk.
        ModNetwork.syncRoadOverlayChunk(player, event.getPos(),
                RoadOverlaySavedData.get(player.m_284548_()).get(event.getPos()));
    }

    @SubscribeEvent
    public void onChunkUnWatch(ChunkWatchEvent.UnWatch event) {
        // Tells the client to forget the overlay for a chunk it no longer tracks, pairing each
        // watch with a removal.
        ModNetwork.removeRoadOverlayChunk(event.getPlayer(), event.getPos());
    }
}
