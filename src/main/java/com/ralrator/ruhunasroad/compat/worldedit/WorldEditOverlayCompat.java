/*
 * Bridges WorldEdit and the road overlay store so road paint follows copy, cut, paste and move
 * commands and survives other edits. onCommand sees each command first: copy and cut snapshot the
 * selection's overlays, which become offsets from the origin once the new clipboard exists, and
 * paste and move turn saved overlays into absolute target positions. The player's next edit
 * session takes those targets and passes them, with the session's change set, to a
 * WorldEditOverlayExtent wrapper. Level ticks, logouts, level unloads and server stop finish or
 * drop the per-player state held in the static maps.
 */
package com.ralrator.ruhunasroad.compat.worldedit;

import com.mojang.logging.LogUtils;
import com.ralrator.ruhunasroad.block.RoadLayerBlock;
import com.ralrator.ruhunasroad.overlay.RoadOverlayData;
import com.ralrator.ruhunasroad.overlay.RoadOverlayManager;
import com.ralrator.ruhunasroad.overlay.movement.RoadOverlayTransform;
import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.EmptyClipboardException;
import com.sk89q.worldedit.IncompleteRegionException;
import com.sk89q.worldedit.LocalSession;
import com.sk89q.worldedit.UnknownDirectionException;
import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.entity.Player;
import com.sk89q.worldedit.event.extent.EditSessionEvent;
import com.sk89q.worldedit.event.platform.CommandEvent;
import com.sk89q.worldedit.extent.AbstractDelegateExtent;
import com.sk89q.worldedit.extent.ChangeSetExtent;
import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.forge.ForgeAdapter;
import com.sk89q.worldedit.history.changeset.ChangeSet;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.math.Vector3;
import com.sk89q.worldedit.math.transform.Transform;
import com.sk89q.worldedit.regions.Region;
import com.sk89q.worldedit.session.ClipboardHolder;
import com.sk89q.worldedit.util.eventbus.EventHandler;
import com.sk89q.worldedit.util.eventbus.Subscribe;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMaps;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.slf4j.Logger;

/**
 * Keeps road overlays in step with WorldEdit edits, clipboard copies, pastes and moves.
 *
 * <p>Every edit session is wrapped in a {@link WorldEditOverlayExtent} that records overlay changes
 * in WorldEdit's history.</p>
 *
 * <p>Clipboard captures are completed at the end of the level tick, or when the player runs the next
 * command; scheduled overlay updates are flushed at the same points.</p>
 */
public final class WorldEditOverlayCompat {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Read once when the class loads; if WorldEdit's ChangeSetExtent has no field named changeSet,
     * the class fails to initialize.
     */
    private static final Field CHANGE_SET_FIELD = changeSetField();

    /**
     * Overlay offsets for each captured clipboard, keyed weakly so an entry goes once the
     * clipboard is garbage collected; the synchronized wrapper is needed because WeakHashMap is
     * not thread-safe by itself.
     */
    private static final Map<Clipboard, ClipboardOverlays> CLIPBOARD_OVERLAYS =
            Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * At most one capture per player; a new copy or cut before completion replaces the earlier
     * one.
     */
    private static final ConcurrentMap<UUID, ClipboardCapture> PENDING_CLIPBOARD_CAPTURES = new ConcurrentHashMap<>();
    /**
     * Records which clipboard each player's sidecar belongs to, so it can be dropped on the next
     * capture, on logout or on level unload.
     */
    private static final ConcurrentMap<UUID, PlayerClipboard> PLAYER_CLIPBOARDS = new ConcurrentHashMap<>();
    /**
     * Absolute overlay targets prepared by paste or move, taken by that player's next edit session
     * or dropped at the end of the level tick.
     */
    private static final ConcurrentMap<UUID, CommandDestinations> COMMAND_DESTINATIONS = new ConcurrentHashMap<>();

    private WorldEditOverlayCompat() {
    }

    /**
     * One instance listens on both buses: WorldEdit events for commands and edit sessions, and
     * Forge events for ticks and cleanup.
     */
    public static void register(IEventBus modEventBus) {
        WorldEditOverlayCompat compat = new WorldEditOverlayCompat();
        WorldEdit.getInstance().getEventBus().register(compat);
        MinecraftForge.EVENT_BUS.register(compat);
    }

    /**
     * Only edit sessions started by a player are wrapped, and only at the BEFORE_HISTORY stage,
     * where findChangeSet expects a ChangeSetExtent in the delegate chain.
     */
    @Subscribe
    public void onEditSession(EditSessionEvent event) {
        if (event.getStage() != EditSession.Stage.BEFORE_HISTORY || !(event.getActor() instanceof Player player)) {
            return;
        }
        ServerLevel level;
        try {
            level = ForgeAdapter.adapt(event.getWorld());
        } catch (IllegalArgumentException ignored) {
            return;
        }
        // Flushing first applies overlay writes scheduled by earlier edits before this edit reads
        // overlays through the wrapper.
        WorldEditOverlayUpdates.flush(level);
        // Destinations are removed even when they are not used, so they apply to one edit only;
        // targets prepared in another dimension are ignored, and the wrapper then keeps existing
        // overlays.
        CommandDestinations pendingDestinations = COMMAND_DESTINATIONS.remove(player.getUniqueId());
        Long2ObjectMap<RoadOverlayData> destinations =
                pendingDestinations != null && pendingDestinations.dimension().equals(level.m_46472_())
                        ? pendingDestinations.overlays()
                        : null;
        ChangeSet changeSet = findChangeSet(event.getExtent());
        event.setExtent(new WorldEditOverlayExtent(event.getExtent(), level, changeSet, destinations));
    }

    /**
     * VERY_EARLY priority runs this ahead of lower-priority handlers of the same event, so the
     * selection is snapshotted before copy, cut or move changes anything.
     */
    @Subscribe(priority = EventHandler.Priority.VERY_EARLY)
    public void onCommand(CommandEvent event) {
        if (!(event.getActor() instanceof Player player)) {
            return;
        }
        String[] args = tokenize(event.getArguments());
        if (args.length == 0) {
            return;
        }
        UUID playerId = player.getUniqueId();

        // Each command starts fresh: finish any pending clipboard capture and drop stale destinations.
        completeClipboardCapture(playerId);
        COMMAND_DESTINATIONS.remove(playerId);
        ServerLevel level = serverLevel(player);
        if (level != null) {
            WorldEditOverlayUpdates.flush(level);
        }

        // Commands are matched by bare lowercase name; any other name falls through to the default
        // branch.
        String commandName = commandName(args[0]);
        LocalSession session = WorldEdit.getInstance().getSessionManager().get(player);
        switch (commandName) {
            // Cut shares the copy path because the snapshot is taken before the command clears the
            // blocks.
            case "copy", "cut" -> prepareClipboardCapture(player, session);
            case "paste" -> preparePaste(player, session, args);
            case "move" -> prepareMove(player, session, args);
            default -> {
                // Other commands carry no overlay data.
            }
        }
    }

    /**
     * At the end of each server level tick, captures for this dimension are completed and updates
     * are flushed; destinations that no edit session used during the tick are dropped so they
     * cannot reach a later, unrelated edit.
     */
    @SubscribeEvent
    public void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) {
            return;
        }
        completeClipboardCaptures(level.m_46472_());
        WorldEditOverlayUpdates.flush(level);
        COMMAND_DESTINATIONS.entrySet().removeIf(entry -> entry.getValue().dimension().equals(level.m_46472_()));
    }

    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            clearPlayer(player.m_20148_());
        }
    }

    /**
     * Scheduled writes for the level are discarded, not flushed, and all per-player state tied to
     * its dimension is dropped.
     */
    @SubscribeEvent
    public void onLevelUnload(LevelEvent.Unload event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        WorldEditOverlayUpdates.discard(level);
        clearDimension(level.m_46472_());
    }

    /**
     * Empties every static map so no state carries past the stopped server.
     */
    @SubscribeEvent
    public void onServerStopped(ServerStoppedEvent event) {
        PENDING_CLIPBOARD_CAPTURES.clear();
        COMMAND_DESTINATIONS.clear();
        PLAYER_CLIPBOARDS.clear();
        CLIPBOARD_OVERLAYS.clear();
        WorldEditOverlayUpdates.clear();
    }

    /**
     * The previous clipboard is remembered so completion can tell whether the command made a new
     * one; the session is held weakly so a pending capture does not keep it alive. A missing
     * selection or a world that is not a Forge level skips the capture.
     */
    private static void prepareClipboardCapture(Player player, LocalSession session) {
        Region region;
        ServerLevel level;
        try {
            region = session.getSelection(player.getWorld());
            level = ForgeAdapter.adapt(region.getWorld());
        } catch (IncompleteRegionException | IllegalArgumentException ignored) {
            return;
        }
        Clipboard previous = clipboard(session);
        Long2ObjectMap<RoadOverlayData> snapshot = snapshotRoads(level, region);
        PENDING_CLIPBOARD_CAPTURES.put(player.getUniqueId(), new ClipboardCapture(
                level.m_46472_(), new WeakReference<>(session), previous, snapshot));
    }

    /**
     * With -o the paste target is the clipboard's own origin, otherwise the session's placement
     * position; containsFlag matches bundled flags, so "-ao" also counts. resolve returns null for
     * mirrored or tilted transforms, and then no destinations are stored.
     */
    private static void preparePaste(Player player, LocalSession session, String[] args) {
        ClipboardHolder holder;
        try {
            holder = session.getClipboard();
        } catch (EmptyClipboardException ignored) {
            return;
        }
        ClipboardOverlays overlays = CLIPBOARD_OVERLAYS.get(holder.getClipboard());
        if (overlays == null) {
            return;
        }
        BlockVector3 destination;
        try {
            destination = containsFlag(args, 'o')
                    ? holder.getClipboard().getOrigin()
                    : session.getPlacementPosition(player);
        } catch (IncompleteRegionException ignored) {
            return;
        }
        Long2ObjectMap<RoadOverlayData> destinations = overlays.resolve(destination, holder.getTransform());
        if (destinations != null) {
            setCommandDestinations(player, destinations);
        }
    }

    /**
     * Each snapshotted overlay is shifted by direction times count: "move 3 east" gives offset
     * (3,0,0), so paint at (10,64,5) is planned for (13,64,5). Positions the move sets that are
     * not in the map, such as vacated source blocks, lose their overlay in the extent.
     */
    private static void prepareMove(Player player, LocalSession session, String[] args) {
        Region region;
        ServerLevel level;
        try {
            region = session.getSelection(player.getWorld());
            level = ForgeAdapter.adapt(region.getWorld());
        } catch (IncompleteRegionException | IllegalArgumentException ignored) {
            return;
        }
        MoveArguments move = moveArguments(args);
        BlockVector3 offset;
        try {
            offset = WorldEdit.getInstance().getDirection(player, move.direction()).multiply(move.count());
        } catch (UnknownDirectionException | RuntimeException ignored) {
            return;
        }

        Long2ObjectMap<RoadOverlayData> source = snapshotRoads(level, region);
        Long2ObjectOpenHashMap<RoadOverlayData> destinations =
                new Long2ObjectOpenHashMap<>(source.size());
        for (Long2ObjectMap.Entry<RoadOverlayData> entry : source.long2ObjectEntrySet()) {
            BlockPos from = BlockPos.m_122022_(entry.getLongKey());
            destinations.put(BlockPos.m_121882_(
                    from.m_123341_() + offset.getX(), from.m_123342_() + offset.getY(), from.m_123343_() + offset.getZ()),
                    entry.getValue());
        }
        setCommandDestinations(player, destinations);
    }

    /**
     * Nothing is stored if the player's world is not a server level; the map is stored read-only.
     */
    private static void setCommandDestinations(Player player, Long2ObjectMap<RoadOverlayData> destinations) {
        ServerLevel level = serverLevel(player);
        if (level == null) {
            return;
        }
        COMMAND_DESTINATIONS.put(player.getUniqueId(), new CommandDestinations(
                level.m_46472_(), Long2ObjectMaps.unmodifiable(destinations)));
    }

    /**
     * Visits every block in the region and keeps only paintable blocks with non-empty overlays,
     * keyed by packed absolute position, so cost grows with selection volume rather than road
     * count.
     */
    private static Long2ObjectMap<RoadOverlayData> snapshotRoads(ServerLevel level, Region region) {
        Long2ObjectOpenHashMap<RoadOverlayData> snapshot = new Long2ObjectOpenHashMap<>();
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
        for (BlockVector3 position : region) {
            mutable.m_122178_(position.getX(), position.getY(), position.getZ());
            if (!RoadLayerBlock.isPaintable(level.m_8055_(mutable))) {
                continue;
            }
            RoadOverlayData data = RoadOverlayManager.get(level, mutable);
            if (data != null && !data.isEmpty()) {
                snapshot.put(mutable.m_121878_(), data);
            }
        }
        return snapshot;
    }

    private static ServerLevel serverLevel(Player player) {
        try {
            return ForgeAdapter.adapt(player.getWorld());
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /**
     * The two-argument remove completes only the exact capture that was read, so a capture
     * replaced in the meantime stays pending and none is completed twice.
     */
    private static void completeClipboardCaptures(ResourceKey<Level> dimension) {
        for (Map.Entry<UUID, ClipboardCapture> entry : PENDING_CLIPBOARD_CAPTURES.entrySet()) {
            ClipboardCapture capture = entry.getValue();
            if (capture.dimension().equals(dimension) && PENDING_CLIPBOARD_CAPTURES.remove(entry.getKey(), capture)) {
                completeClipboardCapture(entry.getKey(), capture);
            }
        }
    }

    /**
     * Called when the player runs a command, so a copy finishes before a following paste looks up
     * the clipboard's overlays.
     */
    private static void completeClipboardCapture(UUID playerId) {
        ClipboardCapture capture = PENDING_CLIPBOARD_CAPTURES.remove(playerId);
        if (capture != null) {
            completeClipboardCapture(playerId, capture);
        }
    }

    /**
     * Stores the snapshot as offsets from the new clipboard's origin: with origin (100,64,200),
     * paint at (102,64,199) becomes (2,0,-1). Nothing happens if the session was collected, or if
     * the clipboard is missing or is the same one as before the command.
     */
    private static void completeClipboardCapture(UUID playerId, ClipboardCapture capture) {
        LocalSession session = capture.session().get();
        if (session == null) {
            return;
        }
        Clipboard clipboard = clipboard(session);
        if (clipboard == null || clipboard == capture.previous()) {
            return;
        }
        BlockVector3 origin = clipboard.getOrigin();
        Long2ObjectOpenHashMap<RoadOverlayData> relative = new Long2ObjectOpenHashMap<>(capture.snapshot().size());
        for (Long2ObjectMap.Entry<RoadOverlayData> source : capture.snapshot().long2ObjectEntrySet()) {
            BlockPos from = BlockPos.m_122022_(source.getLongKey());
            relative.put(BlockPos.m_121882_(
                    from.m_123341_() - origin.getX(), from.m_123342_() - origin.getY(), from.m_123343_() - origin.getZ()),
                    source.getValue());
        }
        // The player's former clipboard sidecar is removed first, so each player keeps at most
        // one.
        removePlayerClipboard(playerId);
        CLIPBOARD_OVERLAYS.put(clipboard, new ClipboardOverlays(relative));
        PLAYER_CLIPBOARDS.put(playerId, new PlayerClipboard(
                capture.dimension(), new WeakReference<>(clipboard)));
    }

    /**
     * Drops all state held for a player, including the overlay sidecar of their clipboard.
     */
    private static void clearPlayer(UUID playerId) {
        PENDING_CLIPBOARD_CAPTURES.remove(playerId);
        COMMAND_DESTINATIONS.remove(playerId);
        removePlayerClipboard(playerId);
    }

    /**
     * Only clipboards captured in this dimension lose their sidecar; the conditional remove leaves
     * an entry alone if it was replaced during the pass.
     */
    private static void clearDimension(ResourceKey<Level> dimension) {
        PENDING_CLIPBOARD_CAPTURES.entrySet().removeIf(entry -> entry.getValue().dimension().equals(dimension));
        COMMAND_DESTINATIONS.entrySet().removeIf(entry -> entry.getValue().dimension().equals(dimension));
        for (Map.Entry<UUID, PlayerClipboard> entry : PLAYER_CLIPBOARDS.entrySet()) {
            PlayerClipboard clipboard = entry.getValue();
            if (clipboard.dimension().equals(dimension)
                    && PLAYER_CLIPBOARDS.remove(entry.getKey(), clipboard)) {
                removeClipboardSidecar(clipboard);
            }
        }
    }

    private static void removePlayerClipboard(UUID playerId) {
        PlayerClipboard entry = PLAYER_CLIPBOARDS.remove(playerId);
        if (entry != null) {
            removeClipboardSidecar(entry);
        }
    }

    /**
     * If the clipboard was already collected, its weak map entry is gone as well, so there is
     * nothing left to remove.
     */
    private static void removeClipboardSidecar(PlayerClipboard playerClipboard) {
        Clipboard clipboard = playerClipboard.clipboard().get();
        if (clipboard != null) {
            CLIPBOARD_OVERLAYS.remove(clipboard);
        }
    }

    /**
     * An empty clipboard comes back as null instead of an exception.
     */
    private static Clipboard clipboard(LocalSession session) {
        try {
            return session.getClipboard().getClipboard();
        } catch (EmptyClipboardException ignored) {
            return null;
        }
    }

    /**
     * Walks the delegate chain from the outermost extent inward and reads the private change set
     * of the first ChangeSetExtent. Reaching an extent that does not delegate, without finding
     * one, is an error, and so is a failed field read.
     */
    private static ChangeSet findChangeSet(Extent extent) {
        Extent current = extent;
        while (current != null) {
            if (current instanceof ChangeSetExtent changeSetExtent) {
                try {
                    return (ChangeSet) CHANGE_SET_FIELD.get(changeSetExtent);
                } catch (IllegalAccessException exception) {
                    throw new IllegalStateException("Cannot access the WorldEdit ChangeSet", exception);
                }
            }
            current = current instanceof AbstractDelegateExtent delegate ? delegate.getExtent() : null;
        }
        throw new IllegalStateException("WorldEdit BEFORE_HISTORY extent did not contain a ChangeSetExtent");
    }

    private static Field changeSetField() {
        try {
            Field field = ChangeSetExtent.class.getDeclaredField("changeSet");
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException exception) {
            throw new ExceptionInInitializerError(exception);
        }
    }

    /**
     * Skips leading flags, then reads a number as the count and a following word as the direction.
     * For example, "move 5 up" gives (5, up), "move up" gives (1, up), and "move -s" gives (1,
     * me). A count below 1, such as 0, becomes 1.
     */
    private static MoveArguments moveArguments(String[] args) {
        int index = 1;
        while (index < args.length && args[index].startsWith("-")) {
            index++;
        }
        int count = 1;
        String direction = "me";
        if (index < args.length) {
            try {
                count = Integer.parseInt(args[index]);
                index++;
            } catch (NumberFormatException ignored) {
                direction = args[index++];
            }
        }
        if (index < args.length && !args[index].startsWith("-")) {
            direction = args[index];
        }
        return new MoveArguments(Math.max(1, count), direction);
    }

    private static boolean containsFlag(String[] args, char flag) {
        for (String argument : args) {
            if (argument.startsWith("-") && argument.indexOf(flag) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null or blank input yields an empty array, which onCommand treats as nothing to do.
     */
    private static String[] tokenize(String arguments) {
        String trimmed = arguments == null ? "" : arguments.trim();
        return trimmed.isEmpty() ? new String[0] : trimmed.split("\\s+");
    }

    /**
     * Strips every leading slash and any namespace prefix before lowercasing, so "//Copy" becomes
     * "copy" and "worldedit:paste" becomes "paste".
     */
    private static String commandName(String token) {
        String command = token;
        while (command.startsWith("/")) {
            command = command.substring(1);
        }
        int colonIndex = command.indexOf(':');
        if (colonIndex >= 0) {
            command = command.substring(colonIndex + 1);
        }
        return command.toLowerCase(Locale.ROOT);
    }

    /**
     * A copy or cut in flight: the absolute-position snapshot plus the clipboard that was current
     * before the command ran.
     */
    private record ClipboardCapture(ResourceKey<Level> dimension, WeakReference<LocalSession> session,
                                    Clipboard previous, Long2ObjectMap<RoadOverlayData> snapshot) {
    }

    /**
     * Ties a player to the clipboard whose sidecar they own; it is held weakly so this entry does
     * not keep the clipboard alive.
     */
    private record PlayerClipboard(ResourceKey<Level> dimension,
                                   WeakReference<Clipboard> clipboard) {
    }

    /**
     * Overlays keyed by packed absolute position, used only by an edit session in the same
     * dimension.
     */
    private record CommandDestinations(ResourceKey<Level> dimension,
                                       Long2ObjectMap<RoadOverlayData> overlays) {
    }

    private record MoveArguments(int count, String direction) {
    }

    /**
     * Overlays keyed by packed offsets from the clipboard origin; the compact constructor makes
     * the map read-only.
     */
    private record ClipboardOverlays(Long2ObjectMap<RoadOverlayData> relative) {
        private ClipboardOverlays {
            relative = Long2ObjectMaps.unmodifiable(relative);
        }

        /**
         * Recovers the transform's linear part by applying it to zero and to the X and Z unit
         * vectors, then subtracting the image of zero. A Y component on either axis, or a negative
         * determinant, gives null: identity gives 1*1 - 0*0 = 1, while a mirror along X gives -1*1
         * - 0*0 = -1.
         */
        private Long2ObjectMap<RoadOverlayData> resolve(BlockVector3 destination, Transform paste) {
            Vector3 origin = paste.apply(Vector3.ZERO);
            Vector3 east = paste.apply(Vector3.UNIT_X).subtract(origin);
            Vector3 south = paste.apply(Vector3.UNIT_Z).subtract(origin);
            double determinant = east.getX() * south.getZ() - east.getZ() * south.getX();
            if (Math.abs(east.getY()) > 1.0E-6 || Math.abs(south.getY()) > 1.0E-6 || determinant < 0.0) {
                LOGGER.warn("Skipping mirrored or non-horizontal WorldEdit road overlays because " +
                        "mirror data is unsupported");
                return null;
            }
            // Example: east (0,0,1) and south (-1,0,0) give determinant 0*0 - 1*(-1) = 1 and
            // select ROTATE_Y_90; offset (2,0,-1) maps to (1,0,2), which lands at (51,70,52) when
            // pasted at (50,70,50).
            RoadOverlayTransform overlayAdjustment = rotationFor(east);
            Long2ObjectOpenHashMap<RoadOverlayData> resolved = new Long2ObjectOpenHashMap<>(relative.size());
            for (Long2ObjectMap.Entry<RoadOverlayData> entry : relative.long2ObjectEntrySet()) {
                BlockPos from = BlockPos.m_122022_(entry.getLongKey());
                // Subtracting the image of zero removes any translation in the holder's transform,
                // so only the paste position supplies the translation.
                Vector3 transformed = paste.apply(Vector3.at(from.m_123341_(), from.m_123342_(), from.m_123343_()))
                        .subtract(origin);
                BlockVector3 offset = transformed.toBlockPoint();
                resolved.put(BlockPos.m_121882_(
                        destination.getX() + offset.getX(),
                        destination.getY() + offset.getY(),
                        destination.getZ() + offset.getZ()), overlayAdjustment.apply(entry.getValue()));
            }
            return resolved;
        }

        /**
         * Picks the quarter turn from where the X axis lands, using 0.5 thresholds; east near
         * (1,0,0), or anything matching no turn, gives IDENTITY.
         */
        private static RoadOverlayTransform rotationFor(Vector3 east) {
            if (east.getZ() > 0.5) {
                return RoadOverlayTransform.ROTATE_Y_90;
            }
            if (east.getX() < -0.5) {
                return RoadOverlayTransform.ROTATE_Y_180;
            }
            if (east.getZ() < -0.5) {
                return RoadOverlayTransform.ROTATE_Y_270;
            }
            return RoadOverlayTransform.IDENTITY;
        }
    }
}
