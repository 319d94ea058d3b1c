// Stand-in for Minecraft's net.minecraft.world.item.CreativeModeTab (creative tab built from an entries generator; title and icon are not kept).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final DisplayItemsGenerator generator;

    private CreativeModeTab(Builder builder) {
        this.generator = builder.generator;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Stand-in extra: runs the entries generator and returns what it accepted, in order. */
    public List<ItemStack> displayItems() {
        List<ItemStack> entries = new ArrayList<>();
        // Every accepted stack is kept here, duplicates included, whereas Minecraft rejects a
        // stack added twice to one tab.
        generator.accept(new ItemDisplayParameters(), entries::add);
        return entries;
    }

    /**
     * Carries nothing here, whereas Minecraft passes the enabled features, an operator-permission
     * flag and a registry lookup.
     */
    public record ItemDisplayParameters() {
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    @FunctionalInterface
    public interface Output {
        void m_246342_(ItemStack stack);

        default void m_246326_(ItemLike item) {
            m_246342_(new ItemStack(item));
        }
    }

    public static class Builder {
        private DisplayItemsGenerator generator = (parameters, output) -> { };

        public Builder m_257941_(Component title) {
            return this;
        }

        public Builder m_257737_(Supplier<ItemStack> icon) {
            return this;
        }

        public Builder m_257501_(DisplayItemsGenerator generator) {
            this.generator = generator;
            return this;
        }

        public CreativeModeTab m_257652_() {
            return new CreativeModeTab(this);
        }
    }
}
