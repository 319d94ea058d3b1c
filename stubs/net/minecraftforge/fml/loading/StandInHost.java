// Stand-in for the Forge loader's start-up (FML): one integrated client and server in this JVM, started once.
package net.minecraftforge.fml.loading;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.ChunkWatchEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.IForgeRegistry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class StandInHost {
    private static final Logger LOGGER = LoggerFactory.getLogger(StandInHost.class);
    /** Classes under this classpath folder are scanned for @Mod and @Mod.EventBusSubscriber. */
    private static final String MOD_PACKAGE = "com/ralrator";
    /** Chunks within this distance of a player's chunk are watched. */
    private static final int VIEW_DISTANCE = 2;
    private static final List<Path> DATA_FOLDERS = new CopyOnWriteArrayList<>();
    private static StandInHost instance;

    public final IEventBus modBus = new EventBus();
    public final MinecraftServer server = new MinecraftServer();
    public ServerLevel level;
    public ServerLevel nether;
    public ClientLevel clientLevel;
    /** The player whose client this JVM is: the one logged in last. */
    public ServerPlayer player;
    private final Set<ResourceLocation> recipes = new LinkedHashSet<>();

    private StandInHost() {
    }

    public static synchronized StandInHost start() {
        if (instance == null) {
            instance = new StandInHost();
            instance.boot();
        }
        return instance;
    }

    /** The connected client's player, or null before start-up or login (messages have nobody to reach). */
    public static ServerPlayer connectedPlayer() {
        StandInHost host = instance;
        return host == null ? null : host.player;
    }

    /** Adds a folder laid out like a data pack's data/ folder (<namespace>/<folder>/...); read on each reload. */
    public static void addDataFolder(Path folder) {
        DATA_FOLDERS.add(folder);
    }

    /** Drops a folder added by addDataFolder; the next reload no longer reads it. */
    public static void removeDataFolder(Path folder) {
        DATA_FOLDERS.remove(folder);
    }

    private void boot() {
        List<Class<?>> classes = modClasses();
        Class<?> modClass = classes.stream().filter(type -> type.isAnnotationPresent(Mod.class)).findFirst()
                .orElseThrow(() -> new IllegalStateException("No @Mod class under " + MOD_PACKAGE));
        String modId = modClass.getAnnotation(Mod.class).value();
        try {
            modClass.getConstructor(FMLJavaModLoadingContext.class).newInstance(new FMLJavaModLoadingContext(modBus));
        } catch (InvocationTargetException exception) {
            throw new IllegalStateException("Constructing " + modClass.getName() + " failed", exception.getCause());
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException(exception);
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && (subscriber.modid().isEmpty() || subscriber.modid().equals(modId))
                    && List.of(subscriber.value()).contains(Dist.CLIENT)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        // The vanilla Blocks and Items classes register their ids when they load.
        initialize("net.minecraft.world.level.block.Blocks");
        initialize("net.minecraft.world.item.Items");
        DeferredRegister.registerAttached(ForgeRegistries.BLOCKS);
        DeferredRegister.registerAttached(ForgeRegistries.ITEMS);
        DeferredRegister.registerAttached(ForgeRegistries.BLOCK_ENTITY_TYPES);
        DeferredRegister.registerAttached(ForgeRegistry.byKey(Registries.f_279569_));
        // Only FMLClientSetupEvent is posted on the mod bus. Forge's loader also posts
        // FMLCommonSetupEvent before it, along with the registry, IMC and load-complete events.
        modBus.post(new FMLClientSetupEvent());
        Minecraft.standInStart(modBus);
        level = new ServerLevel(server, Level.f_46428_);
        nether = new ServerLevel(server, Level.f_46429_);
        clientLevel = Minecraft.standInJoin(level);
        reloadData();
    }

    public CreativeModeTab creativeTab(ResourceLocation id) {
        return ForgeRegistry.byKey(Registries.f_279569_).getValue(id);
    }

    /** Ids of the recipes that loaded: those whose "conditions" all passed at the last reload. */
    public Set<ResourceLocation> recipes() {
        return Collections.unmodifiableSet(recipes);
    }

    /** Loads the data packs again: reload listeners, tags, recipes; then syncs every player as /reload does. */
    public void reloadData() {
        Map<String, Path> files = dataFiles();
        AddReloadListenerEvent event = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(event);
        for (PreparableReloadListener listener : event.getListeners()) {
            // Only JSON listeners are fed files here. Any other listener added through
            // AddReloadListenerEvent is never run, whereas vanilla runs every reload listener.
            if (listener instanceof SimpleJsonResourceReloadListener json) {
                json.reload(jsonUnder(files, json.directory()));
            }
        }
        TagKey.clearBindings();
        bindTags(files, "blocks", Registries.f_256747_, ForgeRegistries.BLOCKS);
        bindTags(files, "items", Registries.f_256913_, ForgeRegistries.ITEMS);
        recipes.clear();
        jsonUnder(files, "recipes").forEach((id, json) -> {
            try {
                // A recipe counts as loaded once its conditions pass, because its body is never
                // parsed. Vanilla's RecipeManager also parses each recipe and leaves out those
                // that fail.
                if (CraftingHelper.processConditions(json.getAsJsonObject(), "conditions", ICondition.IContext.EMPTY)) {
                    recipes.add(id);
                }
            } catch (RuntimeException exception) {
                LOGGER.error("Parsing error loading recipe {}", id, exception);
            }
        });
        MinecraftForge.EVENT_BUS.post(new TagsUpdatedEvent());
        List<ServerPlayer> players = players();
        if (!players.isEmpty()) {
            MinecraftForge.EVENT_BUS.post(new OnDatapackSyncEvent(players, null));
        }
    }

    /** Every player on the server, in level order. */
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        server.m_129785_().forEach(serverLevel -> players.addAll(serverLevel.m_6907_()));
        return players;
    }

    /** Creates a player in the overworld and connects this JVM's client to it. */
    public ServerPlayer login(String name) {
        ServerPlayer serverPlayer = new ServerPlayer(level, name);
        level.m_6907_().add(serverPlayer);
        player = serverPlayer;
        Minecraft.standInLogin(serverPlayer);
        clientLevel = Minecraft.m_91087_().f_91073_;
        MinecraftForge.EVENT_BUS.post(new OnDatapackSyncEvent(players(), serverPlayer));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(serverPlayer));
        watchAround(serverPlayer);
        return serverPlayer;
    }

    /** The client disconnects first (when it is this player's), then the server drops the player. */
    public void logout(ServerPlayer serverPlayer) {
        if (serverPlayer == player) {
            Minecraft.standInLogout();
            player = null;
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(serverPlayer));
        unwatchAll(serverPlayer);
        serverPlayer.m_284548_().m_6907_().remove(serverPlayer);
    }

    /** Advances the level's game time between LevelTickEvent START and END. */
    public void tickLevel(ServerLevel serverLevel) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, serverLevel));
        // Only tickTime runs between START and END. Vanilla's level tick also ticks entities,
        // chunks and scheduled block ticks.
        serverLevel.tickTime();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, serverLevel));
    }

    public void watchChunk(ServerPlayer serverPlayer, ChunkPos pos) {
        ServerLevel serverLevel = serverPlayer.m_284548_();
        if (serverLevel.watch(serverPlayer, pos)) {
            MinecraftForge.EVENT_BUS.post(new ChunkWatchEvent.Watch(serverPlayer, pos, serverLevel));
        }
    }

    public void unwatchChunk(ServerPlayer serverPlayer, ChunkPos pos) {
        ServerLevel serverLevel = serverPlayer.m_284548_();
        if (serverLevel.unwatch(serverPlayer, pos)) {
            MinecraftForge.EVENT_BUS.post(new ChunkWatchEvent.UnWatch(serverPlayer, pos, serverLevel));
        }
    }

    /** The player stops watching the old level's chunks, moves, then watches the chunks around it there. */
    public void changeDimension(ServerPlayer serverPlayer, ServerLevel target) {
        unwatchAll(serverPlayer);
        serverPlayer.m_284548_().m_6907_().remove(serverPlayer);
        serverPlayer.f_19853_ = target;
        target.m_6907_().add(serverPlayer);
        if (serverPlayer == player) {
            clientLevel = Minecraft.standInJoin(target);
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(serverPlayer));
        watchAround(serverPlayer);
    }

    /** Saves each level's data to tags, then forgets the loaded data so it is read back from them. */
    public void saveAndReload() {
        server.m_129785_().forEach(serverLevel -> {
            serverLevel.m_8895_().m_78151_();
            serverLevel.m_8895_().reload();
        });
    }

    public void stop() {
        // No ServerStoppingEvent is posted and nothing is saved. A Forge server posts
        // ServerStoppingEvent and saves its levels before these Unload events.
        server.m_129785_().forEach(serverLevel -> MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(serverLevel)));
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent());
    }

    private void watchAround(ServerPlayer serverPlayer) {
        ChunkPos center = new ChunkPos(serverPlayer.m_20183_());
        // Watches a fixed square of 25 chunks, from -2 to +2 on each axis around the player's
        // chunk. A vanilla server uses its configured view distance instead.
        for (int x = -VIEW_DISTANCE; x <= VIEW_DISTANCE; x++) {
            for (int z = -VIEW_DISTANCE; z <= VIEW_DISTANCE; z++) {
                watchChunk(serverPlayer, new ChunkPos(center.f_45578_ + x, center.f_45579_ + z));
            }
        }
    }

    private void unwatchAll(ServerPlayer serverPlayer) {
        serverPlayer.m_284548_().watchedBy(serverPlayer).forEach(pos -> unwatchChunk(serverPlayer, pos));
    }

    /** Binds each tag file's members ("#tag" references included); a missing required entry skips the tag. */
    private static <T> void bindTags(Map<String, Path> files, String kind, ResourceKey<? extends Registry<T>> registryKey,
            IForgeRegistry<T> registry) {
        Map<ResourceLocation, JsonElement> tags = jsonUnder(files, "tags/" + kind);
        Map<ResourceLocation, Set<T>> resolved = new HashMap<>();
        for (ResourceLocation id : tags.keySet()) {
            try {
                Set<T> members = resolveTag(id, tags, registry, resolved);
                if (members != null) {
                    TagKey.bind(TagKey.m_203882_(registryKey, id), members);
                }
            } catch (RuntimeException exception) {
                LOGGER.error("Couldn't load tag {}", id, exception);
            }
        }
    }

    private static <T> Set<T> resolveTag(ResourceLocation id, Map<ResourceLocation, JsonElement> tags,
            IForgeRegistry<T> registry, Map<ResourceLocation, Set<T>> resolved) {
        if (resolved.containsKey(id)) {
            return resolved.get(id);
        }
        resolved.put(id, null);
        Set<T> members = new LinkedHashSet<>();
        for (JsonElement value : tags.get(id).getAsJsonObject().getAsJsonArray("values")) {
            boolean entry = value.isJsonObject();
            String ref = entry ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
            // The "replace" key of a tag file is never read here.
            boolean required = !entry || !value.getAsJsonObject().has("required")
                    || value.getAsJsonObject().get("required").getAsBoolean();
            ResourceLocation refId = ResourceLocation.m_135820_(ref.startsWith("#") ? ref.substring(1) : ref);
            Collection<T> found = null;
            if (refId != null && ref.startsWith("#")) {
                found = tags.containsKey(refId) ? resolveTag(refId, tags, registry, resolved) : null;
            } else if (refId != null && registry.containsKey(refId)) {
                found = List.of(registry.getValue(refId));
            }
            if (found != null) {
                members.addAll(found);
            } else if (required) {
                LOGGER.error("Couldn't load tag {}: missing entry {}", id, ref);
                return null;
            }
        }
        resolved.put(id, members);
        return members;
    }

    /** The JSON files under data/<ns>/<folder>/, keyed by <ns>:<path without .json> relative to the folder. */
    private static Map<ResourceLocation, JsonElement> jsonUnder(Map<String, Path> files, String folder) {
        Map<ResourceLocation, JsonElement> result = new LinkedHashMap<>();
        files.forEach((key, path) -> {
            int slash = key.indexOf('/');
            String rest = key.substring(slash + 1);
            if (!rest.startsWith(folder + "/") || !rest.endsWith(".json")) {
                return;
            }
            String id = key.substring(0, slash) + ":" + rest.substring(folder.length() + 1, rest.length() - 5);
            ResourceLocation location = ResourceLocation.m_135820_(id);
            if (location == null) {
                LOGGER.error("Skipping data file {} with an invalid id", path);
                return;
            }
            try (Reader reader = Files.newBufferedReader(path)) {
                result.put(location, JsonParser.parseReader(reader));
            } catch (IOException | JsonParseException exception) {
                LOGGER.error("Couldn't parse data file {} from {}", location, path, exception);
            }
        });
        return result;
    }

    /** Every data file by its path under data/ ("<ns>/<folder>/..."); later roots override earlier ones. */
    private static Map<String, Path> dataFiles() {
        List<Path> roots = new ArrayList<>(classpathFolders("data"));
        roots.addAll(DATA_FOLDERS);
        Map<String, Path> files = new TreeMap<>();
        for (Path root : roots) {
            try (Stream<Path> walk = Files.walk(root)) {
                walk.filter(Files::isRegularFile)
                        .forEach(path -> files.put(root.relativize(path).toString().replace('\\', '/'), path));
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        return files;
    }

    /** The classes under MOD_PACKAGE on the classpath, by name. */
    private static List<Class<?>> modClasses() {
        Set<String> names = new TreeSet<>();
        for (Path root : classpathFolders(MOD_PACKAGE)) {
            try (Stream<Path> walk = Files.walk(root)) {
                walk.map(path -> root.relativize(path).toString().replace('\\', '/'))
                        .filter(name -> name.endsWith(".class") && !name.endsWith("package-info.class"))
                        .forEach(name -> names.add((MOD_PACKAGE + "/" + name).replace('/', '.').replace(".class", "")));
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            try {
                classes.add(Class.forName(name, false, StandInHost.class.getClassLoader()));
            } catch (ClassNotFoundException | LinkageError exception) {
                LOGGER.debug("Skipping class {}: {}", name, exception.toString());
            }
        }
        return classes;
    }

    /** The given folder in every classpath root (directories and jars) that has it, in classpath order. */
    private static List<Path> classpathFolders(String name) {
        List<Path> folders = new ArrayList<>();
        try {
            for (URL url : Collections.list(StandInHost.class.getClassLoader().getResources(name))) {
                URI uri = url.toURI();
                if (uri.getScheme().equals("jar")) {
                    try {
                        FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException ignored) {
                        // Opened by an earlier scan.
                    }
                }
                folders.add(Path.of(uri));
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (URISyntaxException exception) {
            throw new IllegalStateException(exception);
        }
        return folders;
    }

    private static void initialize(String className) {
        try {
            Class.forName(className, true, StandInHost.class.getClassLoader());
        } catch (ClassNotFoundException exception) {
            throw new IllegalStateException(exception);
        }
    }
}
