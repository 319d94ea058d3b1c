// Stand-in for the WorldEdit host's command handling: posts CommandEvent, then runs the command through an EditSession.
package com.sk89q.worldedit;

import com.sk89q.worldedit.entity.Player;
import com.sk89q.worldedit.event.platform.CommandEvent;
import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.forge.ForgeAdapter;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.math.Vector3;
import com.sk89q.worldedit.math.transform.AffineTransform;
import com.sk89q.worldedit.regions.Region;
import com.sk89q.worldedit.session.ClipboardHolder;
import com.sk89q.worldedit.world.World;
import com.sk89q.worldedit.world.block.BlockState;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

public final class StandInCommands {
    private StandInCommands() {
    }

    /**
     * Runs a command line as the host does: CommandEvent first, then the command; edits go through a new
     * EditSession that the player's session remembers. Commands: //pos1|//pos2 [x,y,z], //placement pos1|player,
     * //set block, //replace [from] to, //copy, //cut, //paste [-o], //rotate degrees, //flip [direction],
     * //move [count] [direction] [-s], //undo, //redo. Flags are tokens like -o or -so.
     */
    public static void run(Player player, String line) throws WorldEditException {
        WorldEdit worldEdit = WorldEdit.getInstance();
        worldEdit.getEventBus().post(new CommandEvent(player, line));
        String[] tokens = line.trim().split("\\s+");
        List<String> args = new ArrayList<>();
        StringBuilder flags = new StringBuilder();
        for (int i = 1; i < tokens.length; i++) {
            if (tokens[i].matches("-[a-zA-Z]+")) {
                flags.append(tokens[i], 1, tokens[i].length());
            } else {
                args.add(tokens[i]);
            }
        }
        String name = tokens[0].replaceFirst("^/+", "").replaceFirst("^[^:]*:", "").toLowerCase(Locale.ROOT);
        LocalSession session = worldEdit.getSessionManager().get(player);
        World world = player.getWorld();
        BlockState air = ForgeAdapter.adapt(Blocks.f_50016_.m_49966_());
        switch (name) {
            case "pos1", "pos2" -> {
                if (!world.equals(session.selectionWorld)) {
                    session.selectionWorld = world;
                    session.pos1 = session.pos2 = null;
                }
                BlockVector3 point = args.isEmpty() ? player.getBlockLocation() : point(args.get(0));
                if (name.equals("pos1")) {
                    session.pos1 = point;
                } else {
                    session.pos2 = point;
                }
            }
            case "placement" -> session.placeAtPos1 = args.get(0).equalsIgnoreCase("pos1");
            case "set", "replace" -> {
                Region region = session.getSelection(world);
                Block from = name.equals("replace") && args.size() > 1 ? block(args.get(0)) : null;
                BlockState to = ForgeAdapter.adapt(block(args.get(args.size() - 1)).m_49966_());
                EditSession edit = new EditSession(world, player);
                for (BlockVector3 position : region) {
                    Block current = ForgeAdapter.adapt(edit.getBlock(position)).m_60734_();
                    if (name.equals("set") || (from == null ? current != Blocks.f_50016_ : current == from)) {
                        edit.setBlock(position, to);
                    }
                }
                session.remember(edit);
            }
            case "copy", "cut" -> {
                Region region = session.getSelection(world);
                Clipboard clipboard = new Clipboard(region, session.getPlacementPosition(player));
                EditSession edit = new EditSession(world, player);
                for (BlockVector3 position : region) {
                    clipboard.setBlock(position, edit.getBlock(position));
                    if (name.equals("cut")) {
                        edit.setBlock(position, air);
                    }
                }
                session.setClipboard(new ClipboardHolder(clipboard));
                session.remember(edit);
            }
            case "paste" -> {
                ClipboardHolder holder = session.getClipboard();
                Clipboard clipboard = holder.getClipboard();
                // Only -o is read; other WorldEdit paste flags such as -a, which skips air, have
                // no effect here.
                BlockVector3 to = flags.indexOf("o") >= 0 ? clipboard.getOrigin() : session.getPlacementPosition(player);
                EditSession edit = new EditSession(world, player);
                for (BlockVector3 position : clipboard.getRegion()) {
                    Vector3 relative = position.subtract(clipboard.getOrigin()).toVector3();
                    edit.setBlock(to.add(holder.getTransform().apply(relative).toBlockPoint()), clipboard.getBlock(position));
                }
                session.remember(edit);
            }
            case "rotate", "flip" -> {
                ClipboardHolder holder = session.getClipboard();
                AffineTransform transform = new AffineTransform();
                if (name.equals("rotate")) {
                    // Only the Y angle is read; WorldEdit's //rotate also takes X and Z angles.
                    transform = transform.rotateY(-Double.parseDouble(args.get(0)));
                } else {
                    BlockVector3 axis = worldEdit.getDirection(player, args.isEmpty() ? "me" : args.get(0));
                    transform = transform.scale(Vector3.at(1 - 2 * Math.abs(axis.getX()),
                            1 - 2 * Math.abs(axis.getY()), 1 - 2 * Math.abs(axis.getZ())));
                }
                holder.setTransform(holder.getTransform().combine(transform));
            }
            case "move" -> {
                int count = 1;
                int next = 0;
                if (!args.isEmpty() && args.get(0).matches("-?\\d+")) {
                    count = Integer.parseInt(args.get(next++));
                }
                if (count < 1) {
                    throw new IllegalArgumentException("Move count must be at least 1");
                }
                // A further argument, WorldEdit's fill pattern for the vacated blocks, is ignored
                // here; vacated blocks always become air.
                BlockVector3 offset = worldEdit.getDirection(player, args.size() > next ? args.get(next) : "me").multiply(count);
                Region region = session.getSelection(world);
                EditSession edit = new EditSession(world, player);
                Map<BlockVector3, BlockState> moved = new LinkedHashMap<>();
                for (BlockVector3 position : region) {
                    moved.put(position.add(offset), edit.getBlock(position));
                    edit.setBlock(position, air);
                }
                for (Map.Entry<BlockVector3, BlockState> entry : moved.entrySet()) {
                    edit.setBlock(entry.getKey(), entry.getValue());
                }
                if (flags.indexOf("s") >= 0) {
                    session.pos1 = session.pos1.add(offset);
                    session.pos2 = session.pos2.add(offset);
                }
                session.remember(edit);
            }
            // Count and player arguments are ignored, so one step is undone or redone; WorldEdit's
            // //undo and //redo take both.
            case "undo" -> session.undo(player);
            case "redo" -> session.redo(player);
            default -> throw new IllegalArgumentException("Unknown command: " + name);
        }
    }

    private static Block block(String id) {
        // Only a plain id with its default state is accepted: WorldEdit also parses states like
        // [axis=x] and patterns, which ResourceLocation rejects here as an unknown block.
        ResourceLocation key = ResourceLocation.m_135820_(id);
        if (key == null || !ForgeRegistries.BLOCKS.containsKey(key)) {
            throw new IllegalArgumentException("Unknown block: " + id);
        }
        return ForgeRegistries.BLOCKS.getValue(key);
    }

    private static BlockVector3 point(String text) {
        String[] parts = text.split(",");
        return BlockVector3.at(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                Integer.parseInt(parts[2].trim()));
    }
}
