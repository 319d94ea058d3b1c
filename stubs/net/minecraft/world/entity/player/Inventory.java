// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory (36 main slots, the selected hotbar slot, the off hand).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> f_35974_ = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));
    public final List<ItemStack> f_35976_ = new ArrayList<>(Collections.nCopies(1, ItemStack.f_41583_));
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    public ItemStack m_36056_() {
        return f_35974_.get(f_35977_);
    }

    /** Merges into stacks of the same item and tag, then fills empty slots; true when all of it went in. */
    public boolean m_36054_(ItemStack stack) {
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
                ItemStack slot = f_35974_.get(i);
                boolean empty = pass == 1 && slot.m_41619_();
                if (empty || pass == 0 && !slot.m_41619_() && ItemStack.m_150942_(slot, stack)) {
                    int moved = Math.min(stack.m_41613_(), stack.m_41741_() - (empty ? 0 : slot.m_41613_()));
                    ItemStack target = empty ? stack.m_41777_() : slot;
                    target.m_41764_((empty ? 0 : slot.m_41613_()) + moved);
                    f_35974_.set(i, target);
                    stack.m_41774_(moved);
                }
            }
        }
        return stack.m_41619_();
    }
}
