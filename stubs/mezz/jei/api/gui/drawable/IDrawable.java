// Stand-in for JEI's mezz.jei.api.gui.drawable.IDrawable (something JEI can draw, e.g. a category icon).
package mezz.jei.api.gui.drawable;

public interface IDrawable {
}
