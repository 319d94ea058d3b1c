// Stand-in for JEI's mezz.jei.api.recipe.IFocusGroup (what the user looked up; the plugin ignores it).
package mezz.jei.api.recipe;

public interface IFocusGroup {
}
