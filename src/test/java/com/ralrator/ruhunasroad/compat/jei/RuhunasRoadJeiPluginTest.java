/*
 * Checks the paving recipe category that the JEI plugin registers, as loaded through StandInJei.
 * The tests cover which recipes it lists and in what order, how each recipe is laid out into slots
 * with tooltips, and what drawing a recipe puts on a GuiGraphics. Each test calls
 * StandInJei.load() and reads recipes through PavingRecipeCategory.RECIPE_TYPE. The id and ids
 * helpers turn stacks into registry id strings, so whole lists and maps can be compared in one
 * assertion.
 */
package com.ralrator.ruhunasroad.compat.jei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrator.ruhunasroad.HostTestBase;
import com.ralrator.ruhunasroad.RuhunasRoad;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.library.StandInJei;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class RuhunasRoadJeiPluginTest extends HostTestBase {
    /**
     * All six vanilla axes as one comma-joined string, exactly as ids prints an ingredient holding
     * them in this order; it is used as the map key for the axe recipes.
     */
    private static final String AXES = "minecraft:wooden_axe,minecraft:stone_axe,minecraft:iron_axe,minecraft:golden_axe,"
            + "minecraft:diamond_axe,minecraft:netherite_axe";
    /**
     * The expected roller list is built in this order, and list equality is order-sensitive, so
     * this must follow the order in which the plugin adds its bucket-to-roller recipes.
     */
    private static final String[] COLORS = {"white", "brown", "red", "orange", "yellow", "green", "cyan", "light_blue", "blue"};

    @Test
    void categoryListsPavingConditionAndRollerRecipes() {
        StandInJei jei = StandInJei.load();
        // Exactly one category is registered, and it is the paving one.
        assertEquals(List.of(PavingRecipeCategory.RECIPE_TYPE), List.copyOf(jei.categories.keySet()));
        // Grouped by the held item: source > result, in the order the plugin adds them.
        Map<String, List<String>> byHeld = new LinkedHashMap<>();
        for (PavingRecipe recipe : jei.recipes(PavingRecipeCategory.RECIPE_TYPE)) {
            // Many recipes share a held ingredient, such as the four slime-ball recipes, so keying
            // by the joined ids of its stacks gives one list per tool kind; each list keeps the
            // order in which the recipes were listed.
            byHeld.computeIfAbsent(ids(recipe.heldItem().m_43908_()), held -> new ArrayList<>())
                    .add(id(recipe.source()) + ">" + id(recipe.result()));
        }
        // For "red" this yields "ruhunasroad:red_paint_bucket>ruhunasroad:red_paint_roller".
        List<String> rollers = Arrays.stream(COLORS)
                .map(color -> "ruhunasroad:" + color + "_paint_bucket>ruhunasroad:" + color + "_paint_roller").toList();
        // No tfmg: neither tfmg:asphalt nor tfmg:concrete is offered, so nothing paves into asphalt.
        assertEquals(Map.of(
                "ruhunasroad:paving_rake", List.of("minecraft:light_gray_concrete>ruhunasroad:concrete_road",
                        "minecraft:dirt>ruhunasroad:dirt_road", "minecraft:grass_block>ruhunasroad:dirt_road",
                        "minecraft:dirt_path>ruhunasroad:dirt_road", "minecraft:gravel>ruhunasroad:gravel_road"),
                AXES, List.of("ruhunasroad:asphalt_road>ruhunasroad:old_asphalt_road",
                        "ruhunasroad:old_asphalt_road>ruhunasroad:damaged_asphalt_road",
                        "ruhunasroad:concrete_road>ruhunasroad:old_concrete_road",
                        "ruhunasroad:old_concrete_road>ruhunasroad:damaged_concrete_road"),
                "minecraft:slime_ball", List.of("ruhunasroad:damaged_asphalt_road>ruhunasroad:old_asphalt_road",
                        "ruhunasroad:old_asphalt_road>ruhunasroad:asphalt_road",
                        "ruhunasroad:damaged_concrete_road>ruhunasroad:old_concrete_road",
                        "ruhunasroad:old_concrete_road>ruhunasroad:concrete_road"),
                "ruhunasroad:empty_paint_roller", rollers), byHeld);
        // Buckets are shown full.
        jei.recipes(PavingRecipeCategory.RECIPE_TYPE).stream().filter(PavingRecipe::consumesSourceFill)
                .forEach(recipe -> assertEquals(15, recipe.source().m_41783_().m_128451_("PaintFills")));
    }

    @Test
    void layingOutGivesSourceHeldAndResultSlotsWithTooltips() {
        StandInJei jei = StandInJei.load();
        // held item -> [source tooltip, held item tooltip] for one recipe of each kind
        Map<String, String> expected = Map.of(
                "ruhunasroad:paving_rake", "[]|[jei.ruhunasroad.tool.durability]",
                AXES, "[]|[jei.ruhunasroad.tool.durability]",
                "minecraft:slime_ball", "[]|[]",
                "ruhunasroad:empty_paint_roller", "[jei.ruhunasroad.paint_bucket.fill]|[]");
        // Keyed by held ingredient, so each later recipe of a kind overwrites the earlier one; the
        // final map holds the last recipe of each kind and must match expected with no extra
        // kinds.
        Map<String, String> seen = new LinkedHashMap<>();
        for (PavingRecipe recipe : jei.recipes(PavingRecipeCategory.RECIPE_TYPE)) {
            StandInJei.Layout layout = jei.layout(PavingRecipeCategory.RECIPE_TYPE, recipe);
            List<StandInJei.Slot> slots = layout.slots;
            // Every layout has two inputs (source, then held item) and then the output; the slot
            // indices 0, 1 and 2 below depend on this order.
            assertEquals(List.of(RecipeIngredientRole.INPUT, RecipeIngredientRole.INPUT, RecipeIngredientRole.OUTPUT),
                    slots.stream().map(slot -> slot.role).toList());
            // Flattened x,y pairs: source at (27,38), held item at (51,5) higher up, result at
            // (132,38) on the source's row.
            assertEquals(List.of(27, 38, 51, 5, 132, 38), slots.stream().flatMap(slot -> List.of(slot.x, slot.y).stream()).toList());
            assertTrue(slots.stream().allMatch(slot -> slot.standardBackground));
            assertEquals(id(recipe.source()), ids(slots.get(0).stacks.toArray(ItemStack[]::new)));
            assertEquals(ids(recipe.heldItem().m_43908_()), ids(slots.get(1).stacks.toArray(ItemStack[]::new)));
            assertEquals(id(recipe.result()), ids(slots.get(2).stacks.toArray(ItemStack[]::new)));
            // For the rake this records "[]|[jei.ruhunasroad.tool.durability]": no line on the
            // source and a durability line on the held tool.
            seen.put(ids(recipe.heldItem().m_43908_()), keys(slots.get(0).tooltip()) + "|" + keys(slots.get(1).tooltip()));
        }
        assertEquals(expected, seen);
    }

    @Test
    void drawingPreviewsTheSourceBlockOnlyForBlockItems() {
        StandInJei jei = StandInJei.load();
        // Takes the second listed recipe; the preview assertion relies on its source being a block
        // item.
        PavingRecipe paving = jei.recipes(PavingRecipeCategory.RECIPE_TYPE).get(1);
        GuiGraphics graphics = draw(jei, paving);
        // A non-zero vertex count shows that the source block was previewed.
        assertTrue(graphics.m_280091_().vertexCount() > 0);
        // The arrow and shadow come from Create's widget sheet (Create is present).
        List<ResourceLocation> widgets = graphics.drawn.stream().filter(drawn -> drawn.kind().equals("blit"))
                .map(drawn -> (ResourceLocation) drawn.subject()).toList();
        assertEquals(List.of(ResourceLocation.fromNamespaceAndPath("create", "textures/gui/jei/widgets.png")),
                widgets.stream().distinct().toList());
        // distinct() leaves one sheet, while a full count of two shows that the sheet is blitted
        // twice.
        assertEquals(2, widgets.size());

        // A source that is not a block item draws no preview.
        PavingRecipe notBlock = new PavingRecipe(new ItemStack(RuhunasRoad.EMPTY_PAINT_ROLLER.get()),
                Ingredient.m_43929_(RuhunasRoad.PAVING_RAKE.get()), paving.result(), true, false);
        // With no block to preview, the vertex buffer stays empty.
        assertEquals(0, draw(jei, notBlock).m_280091_().vertexCount());
    }

    /**
     * The layout is built first because draw takes it as well as the recipe; the last two
     * arguments put the drawing at 0,0.
     */
    private static GuiGraphics draw(StandInJei jei, PavingRecipe recipe) {
        GuiGraphics graphics = new GuiGraphics();
        jei.draw(PavingRecipeCategory.RECIPE_TYPE, recipe, jei.layout(PavingRecipeCategory.RECIPE_TYPE, recipe), graphics, 0, 0);
        return graphics;
    }

    /**
     * Turns each line into its string and prints the list, so "[]" means no tooltip lines.
     */
    private static String keys(List<Component> lines) {
        return lines.stream().map(Component::getString).toList().toString();
    }

    /**
     * Registry id of the stack's item, such as "minecraft:dirt"; count and tags play no part.
     */
    private static String id(ItemStack stack) {
        return ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
    }

    /**
     * Joined with commas and no spaces, which is the form of AXES; an empty array gives "".
     */
    private static String ids(ItemStack[] stacks) {
        return Arrays.stream(stacks).map(RuhunasRoadJeiPluginTest::id).collect(Collectors.joining(","));
    }
}
