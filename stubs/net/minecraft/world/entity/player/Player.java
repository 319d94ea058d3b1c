// Stand-in for Minecraft's net.minecraft.world.entity.player.Player (inventory, hands, abilities, eye height).
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    /** The inventory; LocalPlayer replaces it with its server player's, to share it. */
    public Inventory f_36093_ = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final String name;

    public Player(Level level, String name) {
        super(level);
        this.name = name;
        this.f_19820_ = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String m_6302_() {
        return name;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    @Override
    public float m_20192_() {
        // Fixed at standing height here, whereas Minecraft lowers a player's eyes when crouching
        // or swimming.
        return 1.62F;
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? f_36093_.m_36056_() : f_36093_.f_35976_.get(0);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) f_36093_.f_35974_.set(f_36093_.f_35977_, stack);
        else f_36093_.f_35976_.set(0, stack);
    }

    public boolean m_36356_(ItemStack stack) {
        return f_36093_.m_36054_(stack);
    }
}
