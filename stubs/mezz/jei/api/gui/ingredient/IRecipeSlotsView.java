// Stand-in for JEI's mezz.jei.api.gui.ingredient.IRecipeSlotsView (the laid-out slots of a recipe, in order).
package mezz.jei.api.gui.ingredient;

import java.util.List;

public interface IRecipeSlotsView {
    List<IRecipeSlotView> getSlotViews();
}
