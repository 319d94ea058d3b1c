// Stand-in for JEI's mezz.jei.api.gui.ingredient.IRecipeSlotView (one laid-out slot and what it shows).
package mezz.jei.api.gui.ingredient;

import java.util.Optional;
import mezz.jei.api.ingredients.IIngredientType;

public interface IRecipeSlotView {
    <T> Optional<T> getDisplayedIngredient(IIngredientType<T> type);
}
