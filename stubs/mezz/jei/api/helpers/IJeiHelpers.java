// Stand-in for JEI's mezz.jei.api.helpers.IJeiHelpers (access to JEI's helpers).
package mezz.jei.api.helpers;

public interface IJeiHelpers {
    IGuiHelper getGuiHelper();
}
