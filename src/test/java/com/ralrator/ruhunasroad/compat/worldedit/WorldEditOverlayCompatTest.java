/*
 * Runs WorldEdit commands on painted roads and checks what happens to their overlays. It covers
 * replace with undo and redo, copy and paste with rotation and flip, move, argument parsing, and
 * dropping pending state on logout, level unload and server stop. Commands go through
 * StandInCommands on a Player wrapping a logged-in server player. Overlays are compared as cells
 * strings such as "1010" or "none". One test round-trips WorldEditPackedOverlayData without any
 * commands.
 */
package com.ralrator.ruhunasroad.compat.worldedit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrator.ruhunasroad.HostTestBase;
import com.ralrator.ruhunasroad.RuhunasRoad;
import com.ralrator.ruhunasroad.overlay.RoadOverlayCell;
import com.ralrator.ruhunasroad.overlay.RoadOverlayData;
import com.ralrator.ruhunasroad.overlay.RoadOverlayManager;
import com.sk89q.worldedit.StandInCommands;
import com.sk89q.worldedit.entity.Player;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;

import org.junit.jupiter.api.Test;

class WorldEditOverlayCompatTest extends HostTestBase {
    /** Which top cells (NW, NE, SW, SE) hold paint; single_white painted facing north fills the west ones. */
    private static final String WEST = "1010", NORTH = "1100";

    @Test
    void replacingRoadsClearsOverlaysUndoRestoresRedoClears() throws Exception {
        Player actor = actor("CompatWeReplace");
        // Two adjacent fully painted roads; replacing both with dirt must drop both overlays.
        BlockPos a = road(8000, 200, "full_white"), b = road(8001, 200, "full_white");
        run(actor, "//pos1 8000,64,200", "//pos2 8001,64,200", "//replace minecraft:dirt");
        // "none" for a block means no overlay is stored there.
        assertEquals("nonenone", cells(a) + cells(b));
        run(actor, "//undo");
        // Undo brings back all four painted cells of each road, and the road blocks themselves.
        assertEquals("11111111", cells(a) + cells(b));
        assertTrue(isRoad(a));
        run(actor, "//redo");
        assertEquals("nonenone", cells(a) + cells(b));
    }

    @Test
    void pasteTurnsOverlaysWithTheClipboardAndLeavesMirroredOnesOut() throws Exception {
        Player actor = actor("CompatWeCopy");
        road(8000, 300, "single_white");
        road(8001, 300, "single_white");
        // With placement at pos1, the clipboard's origin is 8000,64,300.
        run(actor, "//placement pos1", "//pos1 8000,64,300", "//pos2 8001,64,300", "//copy");
        // The 90-degree turn makes the east-west pair run north-south, so the second road lands at
        // z+1 and the painted west half becomes the north half.
        run(actor, "//rotate 90", "//pos1 8010,64,300", "//paste");
        BlockPos turned = new BlockPos(8010, 64, 300), mirrored = turned.m_7918_(10, 0, 0);
        assertEquals(NORTH + NORTH, cells(turned) + cells(turned.m_7918_(0, 0, 1)));
        // The flip stacks on the rotation; the roads are still pasted, but the mirrored overlays
        // are not carried, so both blocks read "none".
        run(actor, "//flip east", "//pos1 8020,64,300", "//paste");
        assertTrue(isRoad(mirrored.m_7918_(0, 0, 1)));
        assertEquals("nonenone", cells(mirrored) + cells(mirrored.m_7918_(0, 0, 1)));
    }

    @Test
    void moveCarriesOverlaysAndClearsRoadsItOverwrites() throws Exception {
        Player actor = actor("CompatWeMove");
        BlockPos m = road(8000, 400, "single_white");
        road(8001, 400, null);
        road(8002, 400, "full_white");
        // Moves the painted road and the bare one one block east: m is left with no overlay, m+1
        // takes m's paint, and the bare road moved onto m+2 replaces its full paint, though m+2
        // stays a road.
        run(actor, "//pos1 8000,64,400", "//pos2 8001,64,400", "//move 1 east");
        assertEquals("none" + WEST + "none", cells(m) + cells(m.m_7918_(1, 0, 0)) + cells(m.m_7918_(2, 0, 0)));
        assertTrue(isRoad(m.m_7918_(2, 0, 0)));
    }

    @Test
    void commandNamesMoveArgumentsAndPasteFlagsAreRead() throws Exception {
        Player actor = actor("CompatWeArgs");
        BlockPos p = road(8000, 500, "single_white");
        // Namespaced, upper case, a leading flag before the count and a short direction.
        run(actor, "//pos1 8000,64,500", "//pos2 8000,64,500", "//worldedit:MOVE -s 2 e");
        // The -s flag comes before the count, yet count 2 and direction e are still read, moving
        // the road two blocks east.
        BlockPos moved = p.m_7918_(2, 0, 0);
        assertEquals(WEST, cells(moved));
        // With no count, the move is one block, here to the south.
        run(actor, "//move s");
        BlockPos south = moved.m_7918_(0, 0, 1);
        assertEquals(WEST, cells(south));
        // -ao pastes at the clipboard's origin, not at the (moved) placement position.
        run(actor, "//placement pos1", "//pos1 8002,64,501", "//pos2 8002,64,501", "//copy");
        // Removing the overlay at the copy's place means the later assertion can only pass if the
        // paste puts it back.
        RoadOverlayManager.removeAt(level, south);
        // The placement moves far away to 8000,64,510; -ao must ignore it and paste at the
        // clipboard's origin.
        run(actor, "//pos1 8000,64,510", "//paste -ao");
        assertEquals(WEST, cells(south));
    }

    @Test
    void loggingOutUnloadingAndStoppingDropPendingState() throws Exception {
        // Logout keeps the undo's pending overlays, so they still apply on the tick; level unload
        // and server stop discard them.
        check("CompatWeLogout", 600, false, player -> host.logout(player));
        check("CompatWeUnload", 700, true, player -> MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(level)));
        check("CompatWeStop", 800, true, player -> MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent()));
    }

    /** Copies painted roads, then replaces and undoes them; drop runs while the undo's overlays wait for the tick. */
    private static void check(String name, int z, boolean dropsUpdates, Consumer<ServerPlayer> drop) throws Exception {
        ServerPlayer player = login(name);
        Player actor = new Player(player, level);
        BlockPos road = road(8000, z, "full_white");
        // The copy happens before //set, so the clipboard holds the painted road, which the set
        // then turns to dirt.
        run(actor, "//placement pos1", "//pos1 8000,64," + z, "//pos2 8000,64," + z, "//copy", "//set minecraft:dirt");
        // Called directly rather than through run, so no tick happens before drop; the undo's
        // overlays are still pending when drop runs.
        StandInCommands.run(actor, "//undo");
        drop.accept(player);
        host.tickLevel(level);
        // The overlay is back only when the drop keeps pending updates.
        assertEquals(!dropsUpdates, RoadOverlayManager.get(level, road) != null, name + ": undone overlays");
        run(actor, "//pos1 8000,64," + (z + 5), "//paste");
        assertTrue(isRoad(road.m_7918_(0, 0, 5)));
        // In every case the clipboard's overlays are gone: the road pasted five blocks south has
        // none.
        assertEquals("none", cells(road.m_7918_(0, 0, 5)), name + ": clipboard overlays");
    }

    @Test
    void packedOverlayRoundTrip() {
        // painted.cell(0) and painted.cell(2) both hold paint, since a single_white road reads
        // "1010".
        RoadOverlayData painted = RoadOverlayManager.get(level, road(8000, 900, "single_white")), data = new RoadOverlayData();
        // One cell is set without a direction and two on the west and east faces, so the packed
        // form has to cover more than one face.
        data.setCell(2, painted.cell(0));
        data.setCell(Direction.WEST, 1, painted.cell(0));
        data.setCell(Direction.EAST, 3, painted.cell(2));
        WorldEditPackedOverlayData packed = WorldEditPackedOverlayData.pack(data);
        assertTrue(data.contentEquals(packed.unpack()));
        // Packing an equal copy gives equal packed data, so the comparison goes by content and not
        // by instance.
        assertTrue(packed.contentEquals(WorldEditPackedOverlayData.pack(data.copy())));
        // The same cells at another place differ.
        data.setCell(Direction.EAST, 2, painted.cell(2));
        data.setCell(Direction.EAST, 3, RoadOverlayCell.EMPTY);
        assertFalse(packed.contentEquals(WorldEditPackedOverlayData.pack(data)));
        // The EMPTY packed value unpacks to null, not to empty data.
        assertNull(WorldEditPackedOverlayData.EMPTY.unpack());
    }

    private static Player actor(String name) {
        return new Player(login(name), level);
    }

    /** Runs the command lines, then a level tick (captures complete, overlay updates apply). */
    private static void run(Player actor, String... lines) throws Exception {
        for (String line : lines) {
            StandInCommands.run(actor, line);
        }
        host.tickLevel(level);
    }

    /** A road at (x, 64, z), painted with the pattern unless it is null. */
    private static BlockPos road(int x, int z, String pattern) {
        // Every road sits at y 64, matching the coordinates used in the commands.
        return road(new BlockPos(x, 64, z), pattern);
    }

    private static boolean isRoad(BlockPos pos) {
        // Only the asphalt road block counts, so a road of another kind would read as not a road.
        return level.m_8055_(pos).m_60734_() == RuhunasRoad.ASPHALT_ROAD.get();
    }
}
