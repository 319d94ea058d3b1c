// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState (a block with property values; members in BlockBehaviour.BlockStateBase).
package net.minecraft.world.level.block.state;

import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState extends BlockBehaviour.BlockStateBase {
    public BlockState(Block block, Map<Property<?>, Comparable<?>> values, Map<Map<Property<?>, Comparable<?>>, BlockState> table) {
        super(block, values, table);
    }
}
