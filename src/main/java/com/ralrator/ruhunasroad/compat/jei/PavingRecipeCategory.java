/*
 * Defines the recipe-viewer category for PavingRecipe entries. setRecipe lays out a source slot, a
 * held-item slot and an output slot. draw paints a shadow, a down arrow and a small 3D model of
 * the source block. When Create is loaded, the shadow and arrow are copied from Create's widget
 * texture; otherwise they are built from filled rectangles. The source slot must stay the first
 * slot added, because the preview reads slot view 0.
 */
package com.ralrator.ruhunasroad.compat.jei;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.ralrator.ruhunasroad.RuhunasRoad;

import java.util.Optional;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.fml.ModList;

import org.joml.Matrix4f;
import org.joml.Vector3f;

final class PavingRecipeCategory implements IRecipeCategory<PavingRecipe> {
    /**
     * Category identity used when recipes are registered against this category and looked up for
     * display.
     */
    static final RecipeType<PavingRecipe> RECIPE_TYPE = RecipeType.create("ruhunasroad",
            "manual_item_application",
            PavingRecipe.class);

    /**
     * Pixel size of the category; slots and flat widgets below are placed inside this 177 by 60
     * area.
     */
    private static final int WIDTH = 177;
    private static final int HEIGHT = 60;
    private static final ResourceLocation CREATE_JEI_WIDGETS = ResourceLocation.fromNamespaceAndPath("create",
            "textures/gui/jei/widgets.png");
    /**
     * Read once at class initialisation, so drawing does not query the mod list each frame.
     */
    private static final boolean CREATE_LOADED = ModList.get().isLoaded("create");
    /**
     * Two fixed light directions for the block preview, computed once rather than per draw.
     */
    private static final Vector3f FIRST_LIGHT = createLight(12.5F, 45.0F);
    private static final Vector3f SECOND_LIGHT = createLight(-20.0F, 50.0F);
    private final Component title = Component.m_237115_("jei.ruhunasroad.category.manual_item_application");
    private final IDrawable icon;

    PavingRecipeCategory(final IGuiHelper guiHelper) {
        this.icon = guiHelper.createDrawableItemLike(RuhunasRoad.PAVING_RAKE.get());
    }

    @Override
    public RecipeType<PavingRecipe> getRecipeType() {
        return RECIPE_TYPE;
    }

    @Override
    public Component getTitle() {
        return this.title;
    }

    @Override
    public int getWidth() {
        return WIDTH;
    }

    @Override
    public int getHeight() {
        return HEIGHT;
    }

    @Override
    public IDrawable getIcon() {
        return this.icon;
    }

    @Override
    public void setRecipe(final IRecipeLayoutBuilder builder, final PavingRecipe recipe, final IFocusGroup focuses) {
        // Added first on purpose: drawSourcePreview reads slot index 0 and expects this slot.
        final IRecipeSlotBuilder sourceSlot = builder
                .addInputSlot(27, 38)
                .setStandardSlotBackground()
                .addItemStack(recipe.source());

        // Among the factories, only paintRoller sets this flag, so only the paint bucket slot gets
        // the fill tooltip.
        if (recipe.consumesSourceFill()) {
            sourceSlot.addRichTooltipCallback((slotView, tooltip) -> tooltip.add(
                    Component.m_237115_("jei.ruhunasroad.paint_bucket.fill")));
        }

        final IRecipeSlotBuilder heldItemSlot = builder
                .addInputSlot(51, 5)
                .setStandardSlotBackground()
                .addIngredients(recipe.heldItem());

        // Set by paving and, when the caller asks, by road-condition recipes, warning that the
        // tool loses durability.
        if (recipe.damagesHeldItem()) {
            heldItemSlot.addRichTooltipCallback((slotView, tooltip) -> tooltip.add(
                    Component.m_237115_("jei.ruhunasroad.tool.durability")));
        }

        builder
                .addOutputSlot(132, 38)
                .setStandardSlotBackground()
                .addItemStack(recipe.result());
    }

    @Override
    public void draw(final PavingRecipe recipe, final IRecipeSlotsView recipeSlotsView, final GuiGraphics graphics,
                     final double mouseX, final double mouseY) {
        // The preview comes last so the block model is drawn over the flat shadow and arrow.
        drawShadow(graphics);
        drawDownArrow(graphics);
        drawSourcePreview(graphics, recipeSlotsView);
    }

    private static void drawShadow(final GuiGraphics graphics) {
        if (CREATE_LOADED) {
            graphics.m_280163_(CREATE_JEI_WIDGETS, 62, 47, 0.0F, 56.0F, 52, 11, 256, 256);
            return;
        }

        // Fallback shadow: three stacked bands, the middle one widest, spanning x 64 to 112.
        graphics.m_280509_(68, 49, 108, 50, 0x22848484);
        graphics.m_280509_(64, 50, 112, 53, 0x33959595);
        graphics.m_280509_(68, 53, 108, 55, 0x22848484);
    }

    private static void drawDownArrow(final GuiGraphics graphics) {
        if (CREATE_LOADED) {
            graphics.m_280163_(CREATE_JEI_WIDGETS, 74, 10, 0.0F, 21.0F, 18, 14, 256, 256);
            return;
        }

        // Fallback arrow: ten rectangles that narrow toward y 24 to form a downward point.
        graphics.m_280509_(78, 10, 89, 11, 0xFFCACBCB);
        graphics.m_280509_(77, 11, 90, 14, 0xFFF5F5F5);
        graphics.m_280509_(75, 14, 90, 15, 0xFFCACBCB);
        graphics.m_280509_(75, 15, 85, 16, 0xFFA4A4A4);
        graphics.m_280509_(85, 14, 90, 17, 0xFFF5F5F5);
        graphics.m_280509_(83, 17, 92, 19, 0xFFF5F5F5);
        graphics.m_280509_(84, 19, 91, 20, 0xFFF5F5F5);
        graphics.m_280509_(85, 20, 90, 21, 0xFFF5F5F5);
        graphics.m_280509_(86, 21, 89, 22, 0xFFD8D8D8);
        graphics.m_280509_(87, 22, 88, 24, 0xFFA4A4A4);
    }

    private static void drawSourcePreview(final GuiGraphics graphics, final IRecipeSlotsView recipeSlotsView) {
        // The displayed ingredient is used rather than recipe.source(), so the preview follows
        // whatever stack slot 0 currently shows.
        final Optional<ItemStack> displayedSource = recipeSlotsView.getSlotViews()
                .get(0)
                .getDisplayedIngredient(VanillaTypes.ITEM_STACK);

        // An empty slot or a non-block item gets no preview and leaves render state untouched.
        if (displayedSource.isEmpty() || !(displayedSource.get().m_41720_() instanceof final BlockItem blockItem)) {
            return;
        }

        renderBlockPreview(graphics, blockItem.m_40614_().m_49966_());
    }

    private static void renderBlockPreview(final GuiGraphics graphics, final BlockState state) {
        final PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        // The pose is moved and then tilted, turned and scaled by 20 so a one-unit block model
        // fills about 20 GUI pixels.
        pose.m_252880_(74.0F, 51.0F, 100.0F);
        pose.m_252781_(Axis.f_252529_.m_252977_(-15.5F));
        pose.m_252781_(Axis.f_252436_.m_252977_(22.5F));
        pose.m_85841_(20.0F, 20.0F, 20.0F);
        // Flipping y turns the model's upward axis to match GUI space, where y grows downward;
        // without it the block draws upside down.
        pose.m_252931_(new Matrix4f().scaling(1.0F, -1.0F, 1.0F));

        // Colour is reset and depth testing plus standard alpha blending are enabled so faces sort
        // correctly and translucent textures blend.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.enableDepthTest();
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        RenderSystem.setShaderLights(FIRST_LIGHT, SECOND_LIGHT);

        final Minecraft minecraft = Minecraft.m_91087_();
        final BlockRenderDispatcher blockRenderer = minecraft.m_91289_();
        // The block is drawn with a fixed packed light value and the default overlay texture,
        // independent of any world.
        blockRenderer.renderSingleBlock(state,
                pose,
                graphics.m_280091_(),
                15728880,
                OverlayTexture.f_118083_,
                ModelData.EMPTY,
                null);

        // The buffered geometry is flushed and the pose restored before the GUI lighting is reset,
        // so the preview's transform and lights do not leak into later drawing.
        graphics.m_280262_();
        pose.m_85849_();
        Lighting.m_84931_();
    }

    /**
     * Starts from the unit +z vector and rotates it by yRotation, then by xRotation, giving one
     * light direction.
     */
    private static Vector3f createLight(final float yRotation, final float xRotation) {
        return new Vector3f(0.0F, 0.0F, 1.0F)
                .rotate(Axis.f_252436_.m_252977_(yRotation))
                .rotate(Axis.f_252529_.m_252977_(xRotation));
    }
}
