// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks (the vanilla blocks the mod names, registered under their vanilla ids).
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.registries.ForgeRegistries;

public class Blocks {
    public static final Block f_50016_ = register("air");
    public static final Block f_49990_ = register("water", new Block(BlockBehaviour.Properties.m_284310_()) {
        @Override
        public FluidState m_5888_(BlockState state) {
            return Fluids.f_76193_.m_76145_();
        }
    });
    public static final Block f_49994_ = register("gravel");
    public static final Block f_50440_ = register("grass_block");
    public static final Block f_50493_ = register("dirt");
    public static final Block f_50498_ = register("light_gray_concrete");
    /**
     * Unlike vanilla, where moving_piston is an entity block, this is a plain Block, so setting
     * its state creates no block entity.
     */
    public static final Block f_50110_ = register("moving_piston");
    public static final Block f_152476_ = register("water_cauldron");
    public static final Block f_152481_ = register("dirt_path");

    static {
        // Vanilla blocks that only the mod's tag data names.
        register("lantern");
        register("oak_fence");
    }

    private static Block register(String id) {
        return register(id, new Block(BlockBehaviour.Properties.m_284310_()));
    }

    private static Block register(String id, Block block) {
        ForgeRegistries.BLOCKS.register(ResourceLocation.fromNamespaceAndPath("minecraft", id), block);
        return block;
    }
}
