// Stand-in for JEI's mezz.jei.api.gui.drawable.IDrawable (something JEI can draw, e.g. a category icon).
package mezz.jei.api.gui.drawable;

import net.minecraft.client.gui.GuiGraphics;

public interface IDrawable {
    int getWidth();

    int getHeight();

    void draw(GuiGraphics graphics, int x, int y);
}
