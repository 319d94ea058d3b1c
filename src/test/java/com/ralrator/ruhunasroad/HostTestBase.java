package com.ralrator.ruhunasroad;

import com.ralrator.ruhunasroad.overlay.Placement;
import com.ralrator.ruhunasroad.overlay.RoadOverlayData;
import com.ralrator.ruhunasroad.overlay.RoadOverlayManager;
import com.ralrator.ruhunasroad.paint.PatternRegistry;

import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.StandInHost;

import org.junit.jupiter.api.BeforeAll;

/**
 * Every test runs on the one host of this JVM, started once through the host's start-up with the mod.
 */
public abstract class HostTestBase {
    protected static StandInHost host;
    protected static ServerLevel level;

    @BeforeAll
    static void startHost() {
        host = StandInHost.start();
        level = host.level;
    }

    /** Logs in a player of this name, standing in the overworld, with empty hands. */
    protected static ServerPlayer login(String name) {
        return host.login(name);
    }

    protected static void set(BlockPos pos, BlockState state) {
        level.m_7731_(pos, state, 3);
    }

    /** The player uses the stack in the main hand on the top face of the block at pos. */
    protected static InteractionResult useOn(ServerPlayer player, ItemStack stack, BlockPos pos) {
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        return player.useItemOn(InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5), Direction.UP, pos, false));
    }

    /** Places an asphalt road, painted with the shipped pattern (facing north, mid-block) unless it is null. */
    protected static BlockPos road(BlockPos pos, String pattern) {
        set(pos, RuhunasRoad.ASPHALT_ROAD.get().m_49966_());
        if (pattern != null) {
            RoadOverlayManager.apply(level, pos, level.m_8055_(pos),
                    PatternRegistry.serverPattern(ResourceLocation.fromNamespaceAndPath(RuhunasRoad.MODID, pattern)).orElseThrow(),
                    Placement.fromHit(Direction.NORTH, pos, Vec3.m_82512_(pos)));
        }
        return pos;
    }

    /** The painted top cells of the overlay at pos as four digits (nw, ne, sw, se), or "none". */
    protected static String cells(BlockPos pos) {
        RoadOverlayData data = RoadOverlayManager.get(level, pos);
        return data == null ? "none" : IntStream.range(0, 4).mapToObj(cell -> data.cell(cell).isEmpty() ? "0" : "1").collect(Collectors.joining());
    }
}
