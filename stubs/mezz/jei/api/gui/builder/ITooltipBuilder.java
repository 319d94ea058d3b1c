// Stand-in for JEI's mezz.jei.api.gui.builder.ITooltipBuilder (collects tooltip lines).
package mezz.jei.api.gui.builder;

import net.minecraft.network.chat.Component;

public interface ITooltipBuilder {
    void add(Component line);
}
