/*
 * Lets the player choose a paint pattern for a roller held in a given hand, limited to one colour.
 * The constructor reads the stack's current pattern and opens on the mode tab that matches that
 * pattern's category. Each tab lists the client patterns of its category and the colour in a grid
 * of eight columns, with four rows visible at a time. The mouse wheel moves scrollRow one row at a
 * time, and rendering, hit testing and the scrollbar all clamp and read that same field. A left
 * click on a slot toggles the selection, writes it into the stack in the hand and sends it to the
 * server in a SelectPaintPatternPacket.
 */
package com.ralrator.ruhunasroad.client.screen;

import com.mojang.math.Axis;
import com.ralrator.ruhunasroad.item.PaintRollerItem;
import com.ralrator.ruhunasroad.network.ModNetwork;
import com.ralrator.ruhunasroad.network.SelectPaintPatternPacket;
import com.ralrator.ruhunasroad.paint.OverlayPiece;
import com.ralrator.ruhunasroad.paint.PaintPattern;
import com.ralrator.ruhunasroad.paint.PatternRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class PaintRollerScreen extends Screen {
    private static final int PANEL_WIDTH = 248;
    private static final int PANEL_HEIGHT = 174;
    private static final int SLOT_SIZE = 18;
    private static final int PREVIEW_SIZE = 16;
    private static final int PREVIEW_CELL_SIZE = 8;
    private static final int PATTERN_SPACING = 24;
    private static final int PATTERN_COLUMNS = 8;
    private static final int VISIBLE_PATTERN_ROWS = 4;
    private static final int PATTERN_AREA_X = 8;
    private static final int PATTERN_AREA_Y = 52;
    /**
     * The panel width less an 8 pixel margin on each side, so 232.
     */
    private static final int PATTERN_AREA_WIDTH = PANEL_WIDTH - 16;
    private static final int PATTERN_AREA_HEIGHT = 114;
    private static final int SCROLLBAR_WIDTH = 4;
    /**
     * Eight columns at 24 pixels each, so 192 pixels; the scrollbar sits right after this width.
     */
    private static final int PATTERN_GRID_ALLOCATED_WIDTH = PATTERN_COLUMNS * PATTERN_SPACING;
    private static final int PATTERN_CONTENT_WIDTH = PATTERN_GRID_ALLOCATED_WIDTH + SCROLLBAR_WIDTH;
    /**
     * Four rows at 24 spacing put the last slot at 72, and 72 + 18 = 90.
     */
    private static final int PATTERN_GRID_HEIGHT = 90;
    /**
     * Centres the grid plus scrollbar inside the area: 8 + (232 - 196) / 2 = 26.
     */
    private static final int PATTERN_GRID_X = PATTERN_AREA_X + (PATTERN_AREA_WIDTH - PATTERN_CONTENT_WIDTH) / 2;
    /**
     * 52 + (114 - 90) / 2 = 64, which centres the grid vertically.
     */
    private static final int PATTERN_GRID_Y = PATTERN_AREA_Y + (PATTERN_AREA_HEIGHT - PATTERN_GRID_HEIGHT) / 2;
    /**
     * 26 + 192 = 218 from the panel's left edge.
     */
    private static final int SCROLLBAR_X = PATTERN_GRID_X + PATTERN_GRID_ALLOCATED_WIDTH;
    private final String color;
    private final InteractionHand hand;
    /**
     * Drawn as the icon in the panel's top right corner; selection changes are written to the
     * stack found through hand, not to this one.
     */
    private final ItemStack rollerStack;
    private final List<Button> modeButtons = new ArrayList<>();
    /**
     * Null means no pattern is chosen; clicking the chosen slot again sets it back to null.
     */
    private ResourceLocation selectedPatternId;
    private Mode selectedMode = Mode.PAINT;
    /**
     * Index of the first visible row; the methods that read it keep it between 0 and maxScrollRow.
     */
    private int scrollRow;

    public PaintRollerScreen(String color, InteractionHand hand, ItemStack rollerStack) {
        super(Component.m_237115_("screen.ruhunasroad.paint_roller"));
        this.color = color;
        this.hand = hand;
        this.rollerStack = rollerStack;
        this.selectedPatternId = PaintRollerItem.selectedPatternId(rollerStack);
        if (selectedPatternId != null) {
            // A pattern id the client registry does not know, or a category with no matching Mode,
            // leaves the screen on PAINT.
            selectedMode = PatternRegistry.clientPattern(selectedPatternId)
                    .map(pattern -> Mode.fromCategory(pattern.category()))
                    .orElse(Mode.PAINT);
        }
    }

    @Override
    protected void m_7856_() {
        // left and top place the panel at half the gap between f_96543_/f_96544_ and its size; the
        // same formula is repeated wherever mouse positions are tested.
        int left = (f_96543_ - PANEL_WIDTH) / 2;
        int top = (f_96544_ - PANEL_HEIGHT) / 2;
        int tabWidth = 72;
        // Clearing first keeps the list from growing if this method runs again on the same screen.
        modeButtons.clear();

        for (int i = 0; i < Mode.values().length; i++) {
            Mode mode = Mode.values()[i];
            // Tabs are 72 wide with 6 pixel gaps, so their left edges sit at 12, 90 and 168, and
            // the last one ends at 240 inside the 248 panel.
            Button button = Button.m_253074_(mode.label, clicked -> setSelectedMode(mode))
                    .m_252987_(left + 12 + i * (tabWidth + 6), top + 28, tabWidth, 20)
                    .m_253136_();
            // Buttons are added in Mode.values() order, and updateModeButtons relies on that order
            // to pair each button with its mode.
            modeButtons.add(button);
            m_142416_(button);
        }

        updateModeButtons();
        // Runs after the buttons exist, so the grid opens with the stored selection in view.
        scrollToSelectedPattern();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        int left = (f_96543_ - PANEL_WIDTH) / 2;
        int top = (f_96544_ - PANEL_HEIGHT) / 2;

        renderVanillaPanel(graphics, left, top, PANEL_WIDTH, PANEL_HEIGHT);
        renderInset(graphics, left + PATTERN_AREA_X, top + PATTERN_AREA_Y, PATTERN_AREA_WIDTH, PATTERN_AREA_HEIGHT);
        graphics.m_280614_(f_96547_, f_96539_, left + 12, top + 10, 0x404040, false);
        graphics.m_280480_(rollerStack, left + PANEL_WIDTH - 28, top + 8);

        // The list is fetched anew each frame, so a registry change shows up without reopening the
        // screen.
        List<PaintPattern> patterns = currentPatterns();
        if (patterns.isEmpty()) {
            renderEmptyMode(graphics, left, top);
        } else {
            renderPatterns(graphics, left, top, patterns);
        }

        // Called after the grid and before the hover text, so the name of the hovered pattern is
        // drawn last, over everything else.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        // Uses the same slot geometry as renderPatterns, so the name appears only over a drawn
        // slot.
        PaintPattern hoveredPattern = patternAt(mouseX, mouseY);
        if (hoveredPattern != null) {
            graphics.m_280557_(f_96547_, patternName(hoveredPattern), mouseX, mouseY);
        }

    }

    private void renderPatterns(GuiGraphics graphics, int left, int top, List<PaintPattern> patterns) {
        // This call also clamps scrollRow if the list has shrunk.
        int firstVisibleIndex = firstVisiblePatternIndex(patterns);
        // At most 32 slots are drawn: eight columns times four rows, starting from the first
        // visible index.
        int endIndex = Math.min(patterns.size(), firstVisibleIndex + PATTERN_COLUMNS * VISIBLE_PATTERN_ROWS);

        for (int patternIndex = firstVisibleIndex; patternIndex < endIndex; patternIndex++) {
            // Positions come from the index within the visible window, so the first visible
            // pattern always sits in the top left slot.
            int visibleIndex = patternIndex - firstVisibleIndex;
            int x = patternX(left, visibleIndex);
            int y = patternY(top, visibleIndex);
            PaintPattern pattern = patterns.get(patternIndex);
            renderSlot(graphics, x, y);
            if (pattern.id().equals(selectedPatternId)) {
                renderSelectedSlot(graphics, x, y);
            }
            // Removal patterns have no block preview and show a fixed item icon instead.
            if (pattern.isRemoval()) {
                graphics.m_280480_(new ItemStack(Items.f_42127_), x + 1, y + 1);
            } else {
                renderPatternPreview(graphics, pattern, x + 1, y + 1);
            }
        }
        renderScrollbar(graphics, left, top, patterns.size());
    }

    private void renderEmptyMode(GuiGraphics graphics, int left, int top) {
        Component message = Component.m_237115_("screen.ruhunasroad.paint_roller.no_patterns");
        // Centres the message horizontally by its text width.
        int x = left + (PANEL_WIDTH - f_96547_.m_92852_(message)) / 2;
        graphics.m_280614_(f_96547_, message, x, top + 104, 0x404040, false);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int left = (f_96543_ - PANEL_WIDTH) / 2;
        int top = (f_96544_ - PANEL_HEIGHT) / 2;
        boolean overPatternArea = mouseX >= left + PATTERN_AREA_X
                && mouseX < left + PATTERN_AREA_X + PATTERN_AREA_WIDTH
                && mouseY >= top + PATTERN_AREA_Y
                && mouseY < top + PATTERN_AREA_Y + PATTERN_AREA_HEIGHT;

        if (overPatternArea && delta != 0) {
            int maxScrollRow = maxScrollRow(currentPatterns().size());
            // A negative delta moves down one row and a positive one moves up; the result is
            // clamped to 0..maxScrollRow.
            int nextScrollRow = Math.max(0, Math.min(maxScrollRow, scrollRow + (delta < 0 ? 1 : -1)));
            // If the row cannot move, for example at the last row, the event falls through to
            // super instead of being consumed.
            if (nextScrollRow != scrollRow) {
                scrollRow = nextScrollRow;
                return true;
            }
        }

        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            PaintPattern pattern = patternAt(mouseX, mouseY);
            if (pattern != null) {
                // Clicking the pattern that is already selected clears the selection, so the
                // packet may carry null.
                ResourceLocation patternId = pattern.id().equals(selectedPatternId) ? null : pattern.id();
                selectedPatternId = patternId;
                // The local stack is updated at once, so the held item shows the choice before the
                // server answers.
                updateHeldRollerSelection(patternId);
                ModNetwork.selectPaintPattern(new SelectPaintPatternPacket(hand, patternId));
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    private void setSelectedMode(Mode mode) {
        selectedMode = mode;
        // A new tab starts at the top, since row positions in one category mean nothing in
        // another.
        scrollRow = 0;
        updateModeButtons();
    }

    private void updateModeButtons() {
        Mode[] modes = Mode.values();
        for (int i = 0; i < modeButtons.size() && i < modes.length; i++) {
            // f_93623_ is set false on the button of the selected mode and true on the others.
            modeButtons.get(i).f_93623_ = modes[i] != selectedMode;
        }
    }

    /**
     * An id a:b becomes a:textures/block/paint/b.png.
     */
    private static ResourceLocation textureFromPiece(OverlayPiece piece) {
        return ResourceLocation.fromNamespaceAndPath(
                piece.texture().m_135827_(),
                "textures/block/paint/" + piece.texture().m_135815_() + ".png"
        );
    }

    /**
     * Draws a raised frame: light strips on the top and left edges and dark ones on the bottom and
     * right, over a grey fill.
     */
    private static void renderVanillaPanel(GuiGraphics graphics, int x, int y, int width, int height) {
        graphics.m_280509_(x, y, x + width, y + height, 0xFFC6C6C6);
        graphics.m_280509_(x, y, x + width, y + 1, 0xFFFFFFFF);
        graphics.m_280509_(x, y, x + 1, y + height, 0xFFFFFFFF);
        graphics.m_280509_(x + 1, y + 1, x + width - 1, y + 2, 0xFFDCDCDC);
        graphics.m_280509_(x + 1, y + 1, x + 2, y + height - 1, 0xFFDCDCDC);
        graphics.m_280509_(x, y + height - 1, x + width, y + height, 0xFF555555);
        graphics.m_280509_(x + width - 1, y, x + width, y + height, 0xFF555555);
        graphics.m_280509_(x + 1, y + height - 2, x + width - 1, y + height - 1, 0xFF8B8B8B);
        graphics.m_280509_(x + width - 2, y + 1, x + width - 1, y + height - 1, 0xFF8B8B8B);
    }

    /**
     * Reverses the shading of renderVanillaPanel, dark above and on the left, white below and on
     * the right, so the area looks sunken.
     */
    private static void renderInset(GuiGraphics graphics, int x, int y, int width, int height) {
        graphics.m_280509_(x, y, x + width, y + height, 0xFF8B8B8B);
        graphics.m_280509_(x, y, x + width, y + 1, 0xFF373737);
        graphics.m_280509_(x, y, x + 1, y + height, 0xFF373737);
        graphics.m_280509_(x + 1, y + 1, x + width - 1, y + 2, 0xFF555555);
        graphics.m_280509_(x + 1, y + 1, x + 2, y + height - 1, 0xFF555555);
        graphics.m_280509_(x, y + height - 1, x + width, y + height, 0xFFFFFFFF);
        graphics.m_280509_(x + width - 1, y, x + width, y + height, 0xFFFFFFFF);
    }

    private static void renderSlot(GuiGraphics graphics, int x, int y) {
        graphics.m_280509_(x, y, x + SLOT_SIZE, y + SLOT_SIZE, 0xFF8B8B8B);
        graphics.m_280509_(x, y, x + SLOT_SIZE, y + 1, 0xFF373737);
        graphics.m_280509_(x, y, x + 1, y + SLOT_SIZE, 0xFF373737);
        graphics.m_280509_(x + SLOT_SIZE - 1, y, x + SLOT_SIZE, y + SLOT_SIZE, 0xFFFFFFFF);
        graphics.m_280509_(x, y + SLOT_SIZE - 1, x + SLOT_SIZE, y + SLOT_SIZE, 0xFFFFFFFF);
    }

    /**
     * Draws a one pixel yellow frame just outside the 18 pixel slot, from x - 1 to x + 19.
     */
    private static void renderSelectedSlot(GuiGraphics graphics, int x, int y) {
        graphics.m_280509_(x - 1, y - 1, x + SLOT_SIZE + 1, y, 0xFFFFFF00);
        graphics.m_280509_(x - 1, y + SLOT_SIZE, x + SLOT_SIZE + 1, y + SLOT_SIZE + 1, 0xFFFFFF00);
        graphics.m_280509_(x - 1, y, x, y + SLOT_SIZE, 0xFFFFFF00);
        graphics.m_280509_(x + SLOT_SIZE, y, x + SLOT_SIZE + 1, y + SLOT_SIZE, 0xFFFFFF00);
    }

    /**
     * Mirrors the loop in renderPatterns and returns the pattern whose 18 by 18 slot contains the
     * point, or null; the 6 pixel gaps between slots hit nothing.
     */
    private PaintPattern patternAt(double mouseX, double mouseY) {
        int left = (f_96543_ - PANEL_WIDTH) / 2;
        int top = (f_96544_ - PANEL_HEIGHT) / 2;
        List<PaintPattern> patterns = currentPatterns();
        int firstVisibleIndex = firstVisiblePatternIndex(patterns);
        int endIndex = Math.min(patterns.size(), firstVisibleIndex + PATTERN_COLUMNS * VISIBLE_PATTERN_ROWS);

        for (int patternIndex = firstVisibleIndex; patternIndex < endIndex; patternIndex++) {
            int visibleIndex = patternIndex - firstVisibleIndex;
            int x = patternX(left, visibleIndex);
            int y = patternY(top, visibleIndex);
            if (mouseX >= x && mouseX < x + SLOT_SIZE && mouseY >= y && mouseY < y + SLOT_SIZE) {
                return patterns.get(patternIndex);
            }
        }

        return null;
    }

    private static int patternX(int left, int visibleIndex) {
        // For example, visible index 10 lies in column 2 and row 1, at left + 26 + 48 and top + 64
        // + 24.
        return left + PATTERN_GRID_X + (visibleIndex % PATTERN_COLUMNS) * PATTERN_SPACING;
    }

    private static int patternY(int top, int visibleIndex) {
        return top + PATTERN_GRID_Y + (visibleIndex / PATTERN_COLUMNS) * PATTERN_SPACING;
    }

    private int firstVisiblePatternIndex(List<PaintPattern> patterns) {
        // Clamping here, on every call, keeps scrollRow valid when the list shrinks or the tab
        // changes.
        scrollRow = Math.min(scrollRow, maxScrollRow(patterns.size()));
        return scrollRow * PATTERN_COLUMNS;
    }

    /**
     * Moves the window only as far as needed to show the selected pattern. With scrollRow at 0, a
     * selection at index 45 is in row 5, so scrollRow becomes 5 - 4 + 1 = 2.
     */
    private void scrollToSelectedPattern() {
        List<PaintPattern> patterns = currentPatterns();
        if (selectedPatternId != null) {
            for (int patternIndex = 0; patternIndex < patterns.size(); patternIndex++) {
                if (patterns.get(patternIndex).id().equals(selectedPatternId)) {
                    int selectedRow = patternIndex / PATTERN_COLUMNS;
                    if (selectedRow < scrollRow) {
                        scrollRow = selectedRow;
                    } else if (selectedRow >= scrollRow + VISIBLE_PATTERN_ROWS) {
                        scrollRow = selectedRow - VISIBLE_PATTERN_ROWS + 1;
                    }
                    break;
                }
            }
        }
        // The final clamp also applies when the selection is not found in this tab.
        scrollRow = Math.min(scrollRow, maxScrollRow(patterns.size()));
    }

    private void renderScrollbar(GuiGraphics graphics, int left, int top, int patternCount) {
        int totalRows = patternRows(patternCount);
        // No scrollbar is drawn when every row fits, which also keeps maxScrollRow above zero for
        // the division below.
        if (totalRows <= VISIBLE_PATTERN_ROWS) {
            return;
        }

        int trackX = left + SCROLLBAR_X;
        int trackY = top + PATTERN_GRID_Y;
        int trackHeight = PATTERN_GRID_HEIGHT;

        graphics.m_280509_(trackX, trackY, trackX + SCROLLBAR_WIDTH, trackY + trackHeight, 0xFF373737);
        int innerHeight = trackHeight - 2;
        // The thumb takes the visible share of the 88 pixel inner track, with a minimum of 8. With
        // 40 patterns there are 5 rows, so the thumb is 88 * 4 / 5 = 70 tall.
        int thumbHeight = Math.max(8, innerHeight * VISIBLE_PATTERN_ROWS / totalRows);
        // In the same case maxScrollRow is 1, so the thumb moves from 0 to (88 - 70) * 1 / 1 = 18
        // pixels down.
        int thumbOffset = (innerHeight - thumbHeight) * scrollRow / maxScrollRow(patternCount);
        graphics.m_280509_(trackX + 1, trackY + 1 + thumbOffset, trackX + SCROLLBAR_WIDTH - 1, trackY + 1 + thumbOffset + thumbHeight, 0xFFC6C6C6);
    }

    private static int maxScrollRow(int patternCount) {
        // For example, 40 patterns make 5 rows, giving a maximum of 1. Four or fewer rows' worth
        // of patterns gives 0.
        return Math.max(0, patternRows(patternCount) - VISIBLE_PATTERN_ROWS);
    }

    private static int patternRows(int patternCount) {
        // Ceiling division: 9 patterns need 2 rows, and 0 patterns need 0.
        return (patternCount + PATTERN_COLUMNS - 1) / PATTERN_COLUMNS;
    }

    private List<PaintPattern> currentPatterns() {
        // The result depends on both the selected tab and the colour fixed at construction.
        return PatternRegistry.clientPatternsByCategoryAndColor(selectedMode.category, color);
    }

    private void updateHeldRollerSelection(ResourceLocation patternId) {
        // If either is null the held stack is not updated locally, but the packet is still sent.
        if (f_96541_ == null || f_96541_.f_91074_ == null) {
            return;
        }

        // Reads the stack through hand at click time rather than using rollerStack.
        ItemStack stack = f_96541_.f_91074_.m_21120_(hand);
        PaintRollerItem.setSelectedPatternId(stack, patternId);
    }

    private static Component patternName(PaintPattern pattern) {
        // An id a:b/c gives the key pattern.a.b.c.
        String key = "pattern." + pattern.id().m_135827_()
                + "." + pattern.id().m_135815_().replace('/', '.');
        return Component.m_237115_(key);
    }

    private static void renderPatternPreview(GuiGraphics graphics, PaintPattern pattern, int x, int y) {
        List<PaintPattern.StructureBlock> blocks = pattern.blocks();
        // Finds the bounding box of the blocks on their X and Z offsets; with no blocks every
        // bound is 0, which gives a single 1 by 1 cell.
        int minX = blocks.stream().mapToInt(PaintPattern.StructureBlock::offsetX).min().orElse(0);
        int maxX = blocks.stream().mapToInt(PaintPattern.StructureBlock::offsetX).max().orElse(0);
        int minZ = blocks.stream().mapToInt(PaintPattern.StructureBlock::offsetZ).min().orElse(0);
        int maxZ = blocks.stream().mapToInt(PaintPattern.StructureBlock::offsetZ).max().orElse(0);
        int width = maxX - minX + 1;
        int height = maxZ - minZ + 1;
        // The larger side fills the 16 pixel slot. A structure 2 wide and 1 deep gets blockSize 8,
        // which gives a 16 by 8 preview.
        float blockSize = Math.min(16.0f / width, 16.0f / height);
        float previewWidth = width * blockSize;
        float previewHeight = height * blockSize;

        graphics.m_280168_().m_85836_();
        // Centres the preview; in that example it is shifted down by (16 - 8) / 2 = 4.
        graphics.m_280168_().m_252880_(x + (PREVIEW_SIZE - previewWidth) / 2.0f, y + (PREVIEW_SIZE - previewHeight) / 2.0f, 0.0f);
        // Each block is laid out in 16 unit steps and then scaled down to blockSize pixels.
        float scale = blockSize / 16.0f;
        graphics.m_280168_().m_85841_(scale, scale, 1.0f);
        for (PaintPattern.StructureBlock block : blocks) {
            int blockX = (block.offsetX() - minX) * 16;
            int blockY = (block.offsetZ() - minZ) * 16;
            // Each block is drawn as four 8 unit quarters: north-west, north-east, south-west and
            // south-east.
            PaintPattern.FacePieces previewPieces = block.pattern().previewPieces();
            renderPatternCell(graphics, previewPieces.nw(), blockX, blockY);
            renderPatternCell(graphics, previewPieces.ne(), blockX + PREVIEW_CELL_SIZE, blockY);
            renderPatternCell(graphics, previewPieces.sw(), blockX, blockY + PREVIEW_CELL_SIZE);
            renderPatternCell(graphics, previewPieces.se(), blockX + PREVIEW_CELL_SIZE, blockY + PREVIEW_CELL_SIZE);
        }
        // Restores the pose that was pushed before the translation and scale.
        graphics.m_280168_().m_85849_();
    }

    private static void renderPatternCell(GuiGraphics graphics, OverlayPiece piece, int x, int y) {
        // A missing quarter is left empty.
        if (piece == null) {
            return;
        }
        // sourceCell picks a quarter of the 16 by 16 texture: 0 top left, 1 top right, 2 bottom
        // left, 3 bottom right.
        int textureX = piece.sourceCell() == 1 || piece.sourceCell() == 3 ? PREVIEW_CELL_SIZE : 0;
        int textureY = piece.sourceCell() >= 2 ? PREVIEW_CELL_SIZE : 0;
        graphics.m_280168_().m_85836_();
        // Translating to the quarter's centre, rotating, then translating back turns the quarter
        // in place by piece.rotation().
        graphics.m_280168_().m_252880_(x + 4.0f, y + 4.0f, 0.0f);
        graphics.m_280168_().m_252781_(Axis.f_252403_.m_252977_(piece.rotation()));
        graphics.m_280168_().m_252880_(-(x + 4.0f), -(y + 4.0f), 0.0f);
        // Draws the chosen 8 by 8 region of the texture into the 8 by 8 cell; the last two
        // arguments give the texture size as 16 by 16.
        graphics.m_280411_(
                textureFromPiece(piece),
                x,
                y,
                PREVIEW_CELL_SIZE,
                PREVIEW_CELL_SIZE,
                textureX,
                textureY,
                PREVIEW_CELL_SIZE,
                PREVIEW_CELL_SIZE,
                16,
                16
        );
        graphics.m_280168_().m_85849_();
    }

    /**
     * Each tab maps to a category string that filters the registry.
     */
    private enum Mode {
        PAINT("paint", Component.m_237115_("screen.ruhunasroad.paint_roller.mode.paint")),
        LINE("line", Component.m_237115_("screen.ruhunasroad.paint_roller.mode.line")),
        SIGN("sign", Component.m_237115_("screen.ruhunasroad.paint_roller.mode.sign"));

        private final String category;
        private final Component label;

        Mode(String category, Component label) {
            this.category = category;
            this.label = label;
        }

        /**
         * Unknown categories map to PAINT, which matches the default tab.
         */
        private static Mode fromCategory(String category) {
            for (Mode mode : values()) {
                if (mode.category.equals(category)) {
                    return mode;
                }
            }
            return PAINT;
        }
    }
}
