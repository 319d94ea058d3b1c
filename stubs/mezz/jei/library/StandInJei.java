// Stand-in for JEI's runtime: finds @JeiPlugin classes, runs their registration, lays out and draws recipes.
package mezz.jei.library;

import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotRichTooltipCallback;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

public final class StandInJei implements IRecipeCategoryRegistration, IRecipeRegistration, IJeiHelpers, IGuiHelper {
    public final List<IModPlugin> plugins = new ArrayList<>();
    public final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    public final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();

    /** Finds the @JeiPlugin classes under com.ralrator, then runs every plugin's registerCategories, then registerRecipes. */
    public static StandInJei load() {
        StandInJei jei = new StandInJei();
        // Discovery here walks one package path on the class path, while JEI finds @JeiPlugin
        // classes through Forge's annotation scan of every mod.
        jei.plugins.addAll(findPlugins("com/ralrator"));
        // A plugin that throws stops loading here; JEI logs the failure and carries on with the
        // other plugins.
        jei.plugins.forEach(plugin -> plugin.registerCategories(jei));
        // Only these two phases run; JEI also calls the other IModPlugin hooks, such as
        // registerItemSubtypes and onRuntimeAvailable.
        jei.plugins.forEach(plugin -> plugin.registerRecipes(jei));
        return jei;
    }

    static List<IModPlugin> findPlugins(String packagePath) {
        List<IModPlugin> found = new ArrayList<>();
        ClassLoader loader = StandInJei.class.getClassLoader();
        try {
            for (URI uri : Collections.list(loader.getResources(packagePath)).stream().map(url -> URI.create(url.toString())).toList()) {
                Path dir = uri.getScheme().equals("jar") ? jar(uri).getPath(packagePath) : Path.of(uri);
                try (Stream<Path> files = Files.walk(dir)) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".class") && !f.getFileName().toString().contains("-")).toList()) {
                        String relative = dir.relativize(file).toString().replace('/', '.');
                        String name = packagePath.replace('/', '.') + "." + relative.substring(0, relative.length() - 6);
                        Class<?> type = Class.forName(name, false, loader);
                        if (type.isAnnotationPresent(JeiPlugin.class)) {
                            found.add((IModPlugin) type.getDeclaredConstructor().newInstance());
                        }
                    }
                }
            }
        } catch (Exception exception) {
            throw new IllegalStateException("JEI plugin discovery failed", exception);
        }
        return found;
    }

    private static FileSystem jar(URI uri) throws java.io.IOException {
        try {
            return FileSystems.newFileSystem(uri, Map.of());
        } catch (FileSystemAlreadyExistsException exception) {
            return FileSystems.getFileSystem(uri);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> IRecipeCategory<T> category(RecipeType<T> type) {
        return (IRecipeCategory<T>) categories.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> recipes(RecipeType<T> type) {
        return (List<T>) recipes.getOrDefault(type, List.of());
    }

    /** Lays one recipe out through its category's setRecipe (no focus), as JEI does when showing it. */
    public <T> Layout layout(RecipeType<T> type, T recipe) {
        Layout layout = new Layout();
        category(type).setRecipe(layout, recipe, new IFocusGroup() {});
        return layout;
    }

    /** Draws a laid-out recipe through its category's draw. */
    public <T> void draw(RecipeType<T> type, T recipe, Layout layout, GuiGraphics graphics, double mouseX, double mouseY) {
        category(type).draw(recipe, layout, graphics, mouseX, mouseY);
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return this;
    }

    @Override
    public IGuiHelper getGuiHelper() {
        return this;
    }

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... added) {
        for (IRecipeCategory<?> category : added) {
            // A second category with the same recipe type silently replaces the first here; JEI
            // rejects it.
            categories.put(category.getRecipeType(), category);
        }
    }

    @Override
    public <T> void addRecipes(RecipeType<T> recipeType, List<T> added) {
        recipes.computeIfAbsent(recipeType, type -> new ArrayList<>()).addAll(added);
    }

    @Override
    public IDrawable createDrawableItemLike(ItemLike item) {
        // The drawable only records the stack and draws nothing, whereas JEI's drawable renders
        // the item.
        return new ItemDrawable(new ItemStack(item));
    }

    public record ItemDrawable(ItemStack stack) implements IDrawable {
    }

    /** A recipe layout: its slots in the order the category added them. */
    public static final class Layout implements IRecipeLayoutBuilder, IRecipeSlotsView {
        public final List<Slot> slots = new ArrayList<>();

        public IRecipeSlotBuilder addInputSlot(int x, int y) {
            return add(new Slot(RecipeIngredientRole.INPUT, x, y));
        }

        public IRecipeSlotBuilder addOutputSlot(int x, int y) {
            return add(new Slot(RecipeIngredientRole.OUTPUT, x, y));
        }

        private Slot add(Slot slot) {
            slots.add(slot);
            return slot;
        }

        public List<IRecipeSlotView> getSlotViews() {
            return Collections.unmodifiableList(slots);
        }
    }

    /** One slot: role, position, whether it has the standard background, its stacks and tooltip callbacks. */
    public static final class Slot implements IRecipeSlotBuilder, IRecipeSlotView {
        public final RecipeIngredientRole role;
        public final int x;
        public final int y;
        public boolean standardBackground;
        public final List<ItemStack> stacks = new ArrayList<>();
        public final List<IRecipeSlotRichTooltipCallback> tooltipCallbacks = new ArrayList<>();

        Slot(RecipeIngredientRole role, int x, int y) {
            this.role = role;
            this.x = x;
            this.y = y;
        }

        /** The lines the slot's tooltip callbacks add. */
        public List<Component> tooltip() {
            // Holds only the callbacks' lines; JEI's slot tooltip also carries the displayed
            // ingredient's own lines ahead of them.
            List<Component> lines = new ArrayList<>();
            tooltipCallbacks.forEach(callback -> callback.onRichTooltip(this, lines::add));
            return lines;
        }

        public IRecipeSlotBuilder setStandardSlotBackground() {
            standardBackground = true;
            return this;
        }

        public IRecipeSlotBuilder addItemStack(ItemStack stack) {
            stacks.add(stack);
            return this;
        }

        public IRecipeSlotBuilder addIngredients(Ingredient ingredient) {
            stacks.addAll(Arrays.asList(ingredient.m_43908_()));
            return this;
        }

        public IRecipeSlotBuilder addRichTooltipCallback(IRecipeSlotRichTooltipCallback callback) {
            tooltipCallbacks.add(callback);
            return this;
        }

        /** The first stack is the one shown (JEI cycles through them over time). */
        public <T> Optional<T> getDisplayedIngredient(IIngredientType<T> type) {
            Class<? extends T> ingredientClass = type.getIngredientClass();
            return stacks.isEmpty() || !ingredientClass.isInstance(stacks.get(0)) ? Optional.empty() : Optional.of(ingredientClass.cast(stacks.get(0)));
        }
    }
}
