/*
 * Renders a menu screen on a MIDP canvas: the current ItemList is painted into an off-screen Image
 * buffer, which drawScene copies below the header and, on large touch screens, above a toolbar of
 * buttons. The navigation methods swap the menu, redraw the buffer and repaint; openMenu, popMenu
 * and setRootMenu also play a slide animation first, on the caller's thread. Pointer and key
 * handlers move the selection, scroll the buffer through scrollContent and pass gestures to an
 * open ScrollDialog first. attachCanvas must come before show, because sizes, graphics and touch
 * mode all come from the canvas. Package-level static accessors expose state to the helper tasks
 * and actions.
 */
package reader.view;

import app.text.Gradients;
import app.text.IconLoader;
import app.text.Log;
import app.text.Display2;
import app.ui.ScrollDialog;
import app.text.AppUtils;
import app.widgets.Button;
import app.widgets.SoftKey;
import ui.CaptionLabel;
import ui.Item;
import ui.ItemList;
import ui.ListItem;
import lang.I18n;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Menu screen that draws the current menu (an ItemList) into an off-screen buffer between a header image and, in
 * touch mode, a footer of buttons. It handles keys, pointer drags, flings and slide transitions,
 * and keeps a stack of earlier menus for going back.
 */
public final class MenuView implements ViewListener {

    /**
     * True from the first drag event after a press until release; it makes release treat the
     * gesture as a scroll or swipe rather than a tap.
     */
    private boolean dragging;
    
    /**
     * X of the last press, used by the swipe test and by activate's pressAt.
     */
    private int pointerX;
    
    /**
     * Y of the most recent pointer event; drag deltas are measured from it.
     */
    private int pointerY;
    
    /**
     * Y of the event before the latest drag, so release can take the last step's delta as the
     * fling speed.
     */
    private int prevPointerY;
    
    /**
     * Y where the press started, used for the swipe tolerance and for activate's pressAt.
     */
    private int pointerDownY;
    
    /**
     * Set by updateHeaderImage to 30, 40 or 50; the buffer is drawn this far down and pointer y
     * values are shifted by it.
     */
    private int headerHeight;
    
    /**
     * Stays 0 unless layoutItems runs in touch mode, so the buffer fills everything below the
     * header on keypad devices.
     */
    private int footerHeight;
    
    /**
     * Per-step scroll amounts for the fling or clamp animation. Both startScroll and the fling
     * setup in onPointerReleased leave animIndex on its last element.
     */
    private int[] animOffsets;
    
    private int animIndex;
    
    /**
     * Off-screen image holding the menu body, sized to the canvas minus header and footer; every
     * entry y is relative to its top.
     */
    private Image buffer;
    
    /**
     * Cleared on each press and on resize, and set when a scroll thread starts; package code reads
     * it through isAnimating.
     */
    private boolean animating;
    
    /**
     * Holds one Point per opened submenu, with the scroll offset (x) and selection (y) to restore
     * on popMenu.
     */
    private Vector history;
    
    /**
     * While set, pointer handlers and repaintRegion return early, so nothing is drawn or scrolled.
     */
    private boolean inputDisabled = false;

    /**
     * Header button present only in touch mode. It sits in touchItems but not in items, so it is
     * hit-tested but not laid out or painted with the toolbar.
     */
    private Button backItem;
    
    /**
     * Toolbar buttons only, positioned by layoutItems and painted by drawToolbar.
     */
    private Vector items = new Vector();
    
    /**
     * When non-null, pointer and arrow input go to this dialog, and repaintRegion paints it last,
     * above everything else.
     */
    private ScrollDialog dialog;
    
    private ItemList menu;
    
    private GameScreen canvas;
    
    private boolean scrollThreadRunning;
    
    /**
     * Index of the focused item in key navigation; -1 means none, and it is always -1 in touch
     * mode after a menu change.
     */
    private int selectedIndex;
    
    private boolean initialized;
    
    private SoftKey leftSoftKey;
    
    private SoftKey rightSoftKey;
    
    private Image headerImage;

    /**
     * Every button that takes pointer presses: the back button plus the toolbar buttons.
     */
    private Vector touchItems = new Vector();
    
    private Image footerTopImage;
    
    private Image footerBottomImage;

    /**
     * True during a slide animation, so paintEntry does not draw items at the resting position
     * while the scene is still offset.
     */
    private boolean switchingMenu;
    
    /**
     * headerHeight starts at 50 only until show calls updateHeaderImage; selectedIndex -1 means
     * nothing is focused.
     */
    public MenuView() {
        this.dragging = false;
        this.headerHeight = 50;
        this.footerHeight = 0;
        this.animIndex = 0;
        this.history = new Vector();
        this.scrollThreadRunning = false;
        this.selectedIndex = -1;
        this.switchingMenu = false;
    }
    
    /**
     * Toolbar buttons go into both lists: touchItems for hit-testing and items for layout and
     * painting.
     */
    private void addButton(Button button) {
        this.touchItems.addElement(button);
        this.items.addElement(button);
    }
    
    public final void disableInput() {
        this.inputDisabled = true;
    }
    
    public final void enableInput() {
        this.inputDisabled = false;
    }
    
    /**
     * The order matters: the header and footer heights must be known before the buffer is created,
     * because the buffer height is the canvas height minus both. Clamping runs last so the scroll
     * is checked against the new buffer height.
     */
    public final void onSizeChanged(int width, int height) {
        this.animating = false;

        getGraphics().setColor(0xffffff);
        getGraphics().fillRect(0, 0, width, height);
                
        updateHeaderImage(width);
        
        layoutItems();
        
        this.animating = false;
        
        this.buffer = Image.createImage(width, height - this.headerHeight - this.footerHeight);
                
        if (this.menu != null) {
            this.menu.setWidth(width);            
        }
        
        redrawBuffer();
        
        repaintAll();
        
        clampScroll();
    }
    
    /**
     * Picks the header from a tenth of the larger display side. For example 640 gives 64, so the
     * 50 px header; 360 gives 36, so 40 px; 300 gives 30, so 30 px.
     */
    private void updateHeaderImage(int width) {
        int maxSize = Math.max(Display2.width, Display2.height);
        int igSize = maxSize / 10;
        if (igSize > 40) {
            this.headerHeight = 50;
            this.headerImage = IconLoader.load("header", width);
        }
        else if (igSize <= 40 && igSize > 30) {
            this.headerHeight = 40;
            this.headerImage = IconLoader.load("header40", width);
        }
        else {
            this.headerHeight = 30;
            this.headerImage = IconLoader.load("header30", width);
        }
    }
    
    /**
     * Does nothing outside touch mode, so footerHeight stays 0 there.
     */
    private void layoutItems() {
        if (isTouchMode()) {
            this.backItem.y = 3;
            this.backItem.x = getWidth() - this.backItem.getWidth() - 3;
            
            // Five equal toolbar buttons are spread across the width. For example, width 480 and
            // button width 90 give a gap of (480-450)/4 = 7, so x values 2, 99, 196, 293 and 390.
            if (AppUtils.isLargeScreen() && this.items.size() > 0) {
                Button firstItem = (Button) this.items.elementAt(0);
                int gap = (getWidth() - (firstItem.getWidth() * 5)) / 4;
    
                int offset = 2;
                for (int i = 0; i < this.items.size(); i++) {
                    Button button = (Button) this.items.elementAt(i);
                    button.y = getHeight() - button.getHeight() - 2;
                    button.x = offset;
                    offset += button.getWidth() + gap;
                }
            }
                    
            // Same size formula as the toolbar buttons built in show. For example, 480x800 gives
            // (480-12)/5 = 93, and each gradient is asked for (93+4)/2 = 48 px.
            int size = (Math.min(getWidth(), getHeight()) - 12) / 5;

            this.footerTopImage = Gradients.create(0xff000000, 0xff191919, getWidth(), 
                    (size + 4) / 2, 0);

            this.footerBottomImage = Gradients.create(0xff414141, 0xff292929, getWidth(), 
                    (size + 4) / 2, 0);
            
            // The extra 2 px leave room for the two separator lines that drawToolbar draws above
            // the gradients.
            this.footerHeight = this.footerTopImage.getHeight() + this.footerBottomImage.getHeight() + 2;
        }
    }
    
    /**
     * Opens the submenu by storing the current menu in the history and starting
     * the slide animation.
     * 
     * @param subMenu the submenu
     */
    public final void openMenu(ItemList subMenu) {
        // Closes any dialog first, so it is neither painted over the slide nor left taking input
        // for the new menu.
        closeDialog();
        
        // Saves the outgoing menu's scroll offset and selection; popMenu restores them from the
        // top of the history.
        this.history.addElement(new Point(this, this.menu.getScrollY(), this.selectedIndex));
        
        if (this.menu != null) {
            this.menu.releaseItems();
        }
        
        this.menu = subMenu;
        
        if (isTouchMode()) {
            this.selectedIndex = -1;
        }
        else {
            this.selectFirstSelectable();
        }
        
        // The new menu is drawn into the buffer before the slide, so each frame only copies the
        // buffer at a new x.
        redrawBuffer();
        
        this.switchingMenu = true;
        
        // With no graphics, the menu is still swapped, but switchingMenu stays true, so later
        // paintEntry calls are skipped.
        Graphics g = getGraphics();
        if (g == null) {
            return;
        }

        // slide the new menu in from the right
        int[] offsets = AppUtils.decompose(getWidth());
        int x = getWidth();
        
        // x starts at the right edge and drops by each decomposed step. Each frame draws the scene
        // and header at x and flushes only the area above the footer, so the toolbar stays still.
        for (int i = offsets.length - 1; i > 0; i--) {
            x -= offsets[i];
                    
            if (isTouchMode()) {
                // The back button is moved by the same x so it slides with the header.
                this.backItem.x = getWidth() - this.backItem.getWidth() - 3 + x;
            }
            
            drawScene(g, x, this.headerHeight);

            drawHeader(g, x, 0);
            
            flushRegion(0, 0, getWidth(), getHeight() - this.footerHeight);
            
            try {
                Thread.sleep(1);
            } catch (InterruptedException ex) {}
        }    
        
        this.switchingMenu = false;
        
        // Draws the finished state at x = 0; the loop's last frame is not guaranteed to land
        // there.
        repaintAll();
    }
    
    /**
     * Focuses the first item that is not a CaptionLabel. Each caption skipped moves selectedIndex
     * up by one, so when the loop reaches a real item, selectedIndex equals i. If every item is a
     * caption, the index ends equal to the count and nothing is focused.
     */
    private void selectFirstSelectable() {
        if (this.menu.getCount() == 0) {
            this.selectedIndex = -1;
            return;
        }
        
        this.selectedIndex = 0;
        for (int i = 0; i < this.menu.getCount(); i++) {
            if (this.menu.getItem(i) instanceof CaptionLabel) {
                this.selectedIndex++;
                continue;
            }
            
            this.menu.getItem(this.selectedIndex).setFocused(true);
            
            return;
        }
    }
    
    /**
     * Replaces the current menu with the new one, without modifying the history
     * 
     * @param newMenu the new menu
     */
    public final void switchMenu(ItemList newMenu) {
        // Clearing the cached entry lets setSelectedEntry react again on the next key move.
        this.selectedEntry = null;
        
        // Carries the scroll offset over, so the new list appears at the same position as the old
        // one.
        newMenu.setScrollY(this.menu.getScrollY());
        
        // For example, an old selection of 7 in a new 5-item menu becomes 4, and -1 becomes 0.
        if (!isTouchMode()) {
            // the old menu's selection, kept within the new menu; none in an empty one
            this.selectedIndex = Math.min(Math.max(this.selectedIndex, 0), newMenu.getCount() - 1);
            if (this.selectedIndex >= 0) {
                newMenu.getItem(this.selectedIndex).setFocused(true);
            }
        }
        
        if (this.menu != null) {
            this.menu.releaseItems();
        }
        
        this.menu = newMenu;
        
        redrawBuffer();
        
        repaintAll();
    }
    
    /**
     * Replaces the current menu without working with the history.
     * 
     * @param newMenu the new menu
     */
    public final void resetMenu(ItemList newMenu) {
        // Same as switchMenu, except the selection and scroll are not carried over and there is no
        // animation.
        this.selectedEntry = null;
        
        if (this.menu != null) {
            this.menu.releaseItems();
        }
        
        this.menu = newMenu;
        
        if (isTouchMode()) {
            this.selectedIndex = -1;
        }
        else {
            this.selectFirstSelectable();
        }
        
        redrawBuffer();
        
        repaintAll();
    }

    /**
     * Moves back to the specified menu.
     * 
     * @param previous the menu to display
     */
    public final void popMenu(ItemList previous) {
        this.selectedEntry = null;
        
        closeDialog();
        
        // With an empty history the previous menu opens at scroll 0 with item 0 selected. In touch
        // mode the saved selection is the -1 stored by openMenu, so nothing is focused.
        int scrollOffset = 0;
        int selectIndex = 0;
        if (this.history.size()-1 >= 0) {
            scrollOffset = ((Point) this.history.elementAt(this.history.size()-1)).x;
            selectIndex = ((Point) this.history.elementAt(this.history.size()-1)).y;
            this.history.removeElementAt(this.history.size()-1);
        }
        
        if (this.menu != null) {
            this.menu.releaseItems();
        }
        this.menu = previous;
        this.selectedIndex = selectIndex;
        this.menu.setScrollY(scrollOffset);
        // Focus is restored before redrawBuffer, so the highlight is part of the buffer that
        // slides in.
        if (this.selectedIndex >= 0) {
            this.menu.getItem(this.selectedIndex).setFocused(true);
        }
        
        redrawBuffer();
        
        this.switchingMenu = true;
        
        Graphics g = getGraphics();
        if (g == null) {
            return;
        }
        
        // slide the previous menu in from the left
        int x = 0;
        int[] offsets = AppUtils.decompose(getWidth());
        for (int i = offsets.length - 1; i > 0; i--) {
            x += offsets[i];
                    
            if (isTouchMode()) {
                // Keeps the back button on the header's moving x.
                this.backItem.x = getWidth() - this.backItem.getWidth() - 3 + (x - getWidth());
            }

            drawScene(g, x - getWidth(), this.headerHeight);
            
            drawHeader(g, x - getWidth(), 0);
            
            flushRegion(0, 0, getWidth(), getHeight() - this.footerHeight);
            
            try {
                Thread.sleep(1);
            } catch (InterruptedException ex) {}
        }    
        
        this.switchingMenu = false;
        
        repaintAll();
    }
    
    /**
     * Clears the history and shows the new menu.
     * 
     * @param newRoot the new menu
     */
    public final void setRootMenu(ItemList newRoot) {
        this.selectedEntry = null;
        
        closeDialog();
        
        this.history.removeAllElements();
        
        if (this.menu != null) {
            this.menu.releaseItems();
        }

        this.menu = newRoot;
        
        if (isTouchMode()) {
            this.selectedIndex = -1;
        }
        else {
            this.selectFirstSelectable();
        }
        
        redrawBuffer();
                
        this.switchingMenu = true;
        
        Graphics g = getGraphics();
        if (g == null) {
            return;
        }
        
        // slide the new menu in from the bottom
        int[] offsets = AppUtils.decompose(this.buffer.getHeight());
        int start = this.buffer.getHeight();
        for (int i = offsets.length - 1; i > 0; i--) {
            start -= offsets[i];
                    
            if (isTouchMode()) {
                this.backItem.y = start + 3;
            }

            drawScene(g, 0, start + this.headerHeight);
            drawHeader(g, 0, start);
            
            flushRegion(0, 0, getWidth(), getHeight() - this.footerHeight);
            
            try {
                Thread.sleep(1);
            } catch (InterruptedException ex) {}
        }    
        
        this.switchingMenu = false;
        
        repaintAll();
    }

    private Item selectedEntry;
    
    /**
     * Repaints the given entry.
     * 
     * @param entry the entry
     */
    public final void paintEntry(Item entry) {
        // Skipped under a dialog or a slide, where a single-entry blit would draw over the dialog
        // or the offset scene.
        if (hasDialog() || this.switchingMenu) {
            return;
        }
        
        synchronized (this) {
            // Entries fully above or below the buffer are ignored; getY is relative to the buffer
            // after scrolling.
            if (entry.getY() + entry.getSlotHeight() <= 0 || 
                entry.getY() >= this.buffer.getHeight()) {
                return;
            }
            entry.paint(this.buffer.getGraphics());
            
            // The whole scene is redrawn to the canvas graphics, but only the entry's row is
            // flushed; the flush is shifted by headerHeight because the buffer sits below the
            // header.
            drawScene(getGraphics(), 0, this.headerHeight);
            
            int y = this.headerHeight + entry.getY();
            
            flushRegion(0, y, getWidth(), entry.getSlotHeight());
        }
    }
    
    /**
     * Repaints the whole buffer: white background, borders, then every entry that overlaps it.
     * Callers rely on this after any change to focus, scroll or menu.
     */
    private void redrawBuffer() {
        synchronized (this) {
            Graphics bufferG = this.buffer.getGraphics();
            
            bufferG.setColor(0xffffff);
            // Fills the full canvas size; anything past the buffer edge is simply clipped.
            bufferG.fillRect(0, 0, getWidth(), getHeight());

            if (this.menu == null) {
                return;
            }
            
            // The borders are drawn before the entries, so the entries paint over the separator
            // row they share.
            if (this.menu.getCount() > 0) {
                drawSelectionBorders(bufferG);
                
                for (int i = 0; i < this.menu.getCount(); i++) {
                    Item entry = this.menu.getItem(i);

                    if (entry.getY() + entry.getSlotHeight() <= 0 || 
                        entry.getY() >= this.buffer.getHeight()) {
                        continue;
                    }

                    entry.paint(bufferG);
                }
            }
            else {
                // An empty menu shows its hint centred in the body instead. The vertical space
                // used, canvas height minus header and footer, equals the buffer height.
                String msg = this.menu.getHint();
                
                if (msg != null) {
                    Font f = AppUtils.createFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, 20);
                    bufferG.setColor(0x555555);
                    bufferG.setFont(f);
                    bufferG.drawString(msg, (getWidth() - f.stringWidth(msg)) / 2, 
                        (getHeight() - this.footerHeight - this.headerHeight - f.getHeight()) / 2, 
                        0);
                }
            }
        }
    }
    
    private void repaintAll() {
        repaintRegion(0, 0, getWidth(), getHeight());
    }
    
    /**
     * Repaints the given region.
     * 
     * @param x x
     * @param y y
     * @param width w
     * @param height h
     */
    public final void repaintRegion(int x, int y, int width, int height) {
        // Disabled input also blocks all repainting through this path.
        if (this.inputDisabled) {
            return;
        }
        
        Graphics g = getGraphics();
        if (g == null) {
            return;
        }
                
        // Draw order: the body first, then the toolbar, then the header over the top band, then
        // any dialog on top of all of them.
        drawScene(g, 0, this.headerHeight);
        
        if (isTouchMode() && AppUtils.isLargeScreen()) {
            drawToolbar(g);
        }
        
        drawHeader(g, 0, 0);
                        
        if (this.dialog != null) {
            this.dialog.paint(g);
        }
        
        flushRegion(0, y, width, height);
    }
    
    /**
     * Copies the buffer at (xOffset, top) and overlays the shadow and the scroll bar. On keypad
     * devices it also paints the soft keys, shifted by the same xOffset.
     */
    private void drawScene(Graphics g, int xOffset, int top) {        
        if (g == null) {
            return;
        }
        
        if (this.menu != null && this.buffer != null) {
            g.drawImage(this.buffer, xOffset, top, 0);
                        
            Image shadow = IconLoader.load("shadow", getWidth());
            g.drawImage(shadow, xOffset, top, 0);

            // scroll bar
            if (this.menu.getTotalHeight() > this.buffer.getHeight()) {
                g.setColor(0x555555);
                // The thumb height is proportional to the visible fraction. For example, a 200 px
                // buffer over 800 px of content gives 200*200/800 = 50.
                int scrollHeight = (int) (this.buffer.getHeight() * this.buffer.getHeight() / this.menu.getTotalHeight());    
                int start = 0;
                if (this.menu.getScrollY() != 0) {    
                    // scrollY is zero or negative while in range. For example, -300 * (200/800) =
                    // 75, so the thumb starts 75 px down.
                    start = (int) (-this.menu.getScrollY() * ((double) this.buffer.getHeight() / this.menu.getTotalHeight()));                
                }
                if (start < 0) {
                    start = 0;
                }
                // Clamps the thumb to the track when overscrolling pushes it past the bottom.
                if (start + scrollHeight > this.buffer.getHeight()) {
                    start = this.buffer.getHeight() - scrollHeight;
                }

                Image scrollTop = IconLoader.load("scroll_top");
                g.drawImage(scrollTop, getWidth() - 4, top + start, 0);
                // The body image is scaled to scrollHeight - 2 and framed by the cap image drawn
                // at both the top and the bottom end.
                Image scrollBody = IconLoader.getScaledToHeight("scroll_body", scrollHeight - 2);
                g.drawImage(scrollBody, getWidth() - 5, top + start + 1, 0);
                scrollTop = IconLoader.load("scroll_top");
                g.drawImage(scrollTop, getWidth() - 4, top + start + scrollHeight - 1, 0);
            }
        }
                
        if (!isTouchMode()) {
            // Soft keys are painted on the canvas graphics, not on the g passed in.
            Graphics g2 = getGraphics();
            
            this.leftSoftKey.paint(g2, 
                getWidth(), 
                getHeight(),
                xOffset);

            this.rightSoftKey.paint(g2, 
                getWidth(), 
                getHeight(),
                xOffset);
        }
    }
    
    /**
     * The header background is drawn at x 0 on every frame, while only the icon and title follow
     * xOffset during a horizontal slide.
     */
    private void drawHeader(Graphics bufferG, int xOffset, int yOffset) {
        bufferG.drawImage(this.headerImage, 0, yOffset, 0);
        
        bufferG.setColor(0xffffff);

        int xPos = 10;
        
        // The icon is drawn only on 40 and 50 px headers. xPos becomes 10 + 10 + icon width, so a
        // 32 px icon puts the title at 52.
        if (this.menu != null && this.menu.getIcon() != null && this.headerHeight >= 40) {
            int yPos = (this.headerHeight - this.menu.getIcon().getHeight()) / 2;
            bufferG.drawImage(this.menu.getIcon(), xOffset + xPos, yPos + yOffset, 0);
            xPos += xPos + this.menu.getIcon().getWidth();
        }
            
        if (this.menu != null && !"".equals(this.menu.getTitle()) && this.menu.getTitle() != null) {
            Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
            bufferG.setFont(f);
            // Space reserved at the right of the title: 75 px in touch mode for the back button,
            // otherwise 5.
            int w = 5;
            if (isTouchMode()) {
                w = 75;
            }
            String text = AppUtils.truncateToWidth(this.menu.getTitle(), f, getWidth() - w - xPos);
            bufferG.drawString(text, xPos + xOffset, (this.headerHeight - f.getHeight()) / 2 + yOffset, 0);
        }
        
        if (isTouchMode()) {
            String backText = I18n.get("back");
            // A menu without a listener is a root: the button reads exit, matching goBack, which
            // then shows the exit dialog.
            if (this.menu != null && this.menu.getListener() == null) {
                backText = I18n.get("exit");
            }
            this.backItem.caption = backText;
            this.backItem.paint(bufferG);
        }
    }

    /**
     * Paints the footer bottom-up: footerTopImage takes the lowest band, footerBottomImage the
     * band above it, and two 1 px lines sit just above both, which accounts for the +2 in
     * footerHeight.
     */
    private void drawToolbar(Graphics g) {        
        if (g == null) {
            return;
        }

        g.drawImage(this.footerBottomImage, 0, getHeight() - this.footerBottomImage.getHeight() - this.footerTopImage.getHeight(), 
                0);
        g.drawImage(this.footerTopImage, 0, getHeight() - this.footerTopImage.getHeight(), 
                0);

        g.setColor(0x555555);
        g.drawLine(0, getHeight() - this.footerBottomImage.getHeight() - this.footerTopImage.getHeight() - 1, 
                getWidth(), getHeight() - this.footerBottomImage.getHeight() - this.footerTopImage.getHeight() - 1);

        g.setColor(0x111111);
        g.drawLine(0, getHeight() - this.footerBottomImage.getHeight() - this.footerTopImage.getHeight() - 2, 
                getWidth(), getHeight() - this.footerBottomImage.getHeight() - this.footerTopImage.getHeight() - 2);

        for (int i = 0; i < this.items.size(); i++) {
            Button button = (Button) this.items.elementAt(i);
            button.paint(g);
        }
    }

    /**
     * Marks the given footer button as the selected one and repaints the footer.
     * 
     * @param button the button
     */
    private void selectButton(Button button) {
        // Only one toolbar button is active at a time; the footer is redrawn and the whole canvas
        // flushed.
        for (int i = 0; i < this.items.size(); i++) {
            ((Button) this.items.elementAt(i)).active = false;
        }
        button.active = true;
        drawToolbar(getGraphics());
        flushCanvas();
    }

    /**
     * The press coordinates are saved before any early return, so release and activate still see
     * this gesture's origin.
     */
    public final void onPointerPressed(int x, int y) {  
        if (getGraphics() == null) {
            return;
        }
        
        this.pointerX = x;
        this.pointerDownY = y;
        this.pointerY = y;
        
        this.animating = false;
                
        // An open dialog takes the press, and the menu and buttons beneath get nothing.
        if (this.dialog != null) {
            this.dialog.pressButton(getGraphics(), x, y);
            return;
        }
        
        if (this.inputDisabled) {
            return;
        }
        
        Button button = null;
        for (int i = 0; i < this.touchItems.size(); i++) {
            Button currButton = (Button) this.touchItems.elementAt(i);
            // Inclusive bounds test; the first button that matches wins, with the back button
            // checked first because it was added first.
            if (x >= currButton.x && y >= currButton.y && 
                    x <= currButton.x + currButton.getWidth() && y <= currButton.y + currButton.getHeight()) {
                button = currButton;
                break;
            }
        }
        
        if (button != null) {
            button.focused = true;
            
            repaintAll();
            
            flushRegion(button.x, button.y, button.getWidth(), button.getHeight());
            
            return;
        }

        // Converts to buffer coordinates by removing the header height, so selectAt works in the
        // same space as item y values.
        this.menu.selectAt(y - this.headerHeight);
        
        redrawBuffer();
        
        // When an item was hit, only its row is flushed; otherwise the whole screen is repainted
        // to clear any old highlight.
        if (this.menu.getSelected() != null) {
            drawScene(getGraphics(), 0, this.headerHeight);
            
            int yPos = this.headerHeight + this.menu.getSelected().getY();
            flushRegion(0, yPos, getWidth(), this.menu.getSelected().getSlotHeight());
        }
        else {
            repaintAll();
        }
    }
    
    public final void onPointerDragged(int x, int y) {
        if (getGraphics() == null) {
            return;
        }
        
        if (this.inputDisabled) {
            return;
        }
        
        if (this.dialog != null) {
            this.dialog.scrollBy(getGraphics(), y - this.pointerY);
            this.prevPointerY = this.pointerY;
            this.pointerY = y;
            return;
        }
         
        // A press that began on a button is not turned into a scroll.
        for (int i = 0; i < this.touchItems.size(); i++) {
            Button currButton = (Button) this.touchItems.elementAt(i);
            if (currButton.focused) {
                return;
            }
        }
        
        // On the first drag step, the pressed highlight is removed and that item repainted, so no
        // item looks held down while the list moves.
        if (!this.dragging) {
            Item selected = this.menu.getSelected();
            if (selected != null) {
                this.menu.clearSelection();
                selected.paint(this.buffer.getGraphics());
                drawScene(getGraphics(), 0, this.headerHeight);
            }
            this.dragging = true;
        }
        // Scrolls by the delta since the previous event, not since the press.
        scrollContent(y - this.pointerY);
            
        this.prevPointerY = this.pointerY;
        this.pointerY = y;
    }
    
    public final void onPointerReleased(int x, int y) {
        if (getGraphics() == null) {
            return;
        }
        
        if (this.inputDisabled) {
            return;
        }
        
        if (this.dialog != null) {
            this.dialog.resetButtons(getGraphics());
            return;
        }
                
        // Button focus is dropped here; activate only fires a button that is still focused when it
        // runs.
        for (int i = 0; i < this.touchItems.size(); i++) {
            Button currButton = (Button) this.touchItems.elementAt(i);
            if (currButton.focused) {
                currButton.focused = false;
            }
        }
                        
        this.menu.clearSelection();
        
        if (this.dragging) {
            this.dragging = false;
            
            // a horizontal swipe to the right goes back
            if (Math.abs(y - this.pointerDownY) < 40) {
                if (x - this.pointerX > getWidth() / 3) {
                    goBack();
                    return;
                }
            }
            
            // The fling speed is the last drag step alone. Under 5 px it just settles the scroll,
            // and above 30 it is capped to ±30.
            int distance = y - this.prevPointerY;
            if (Math.abs(distance) < 5) {
                clampScroll();
                return;
            }
            
            if (Math.abs(distance) > 30) {
                distance = 30 * (distance / Math.abs(distance));
            }
            
            // Builds offsets 0, s, 2s, ... with s the sign. For example, distance -12 gives 12
            // entries 0 to -11, and animIndex ends at 11, the last index.
            this.animOffsets = new int[Math.abs(distance)];
            for (int i = 0; i < Math.abs(distance); i++) {
                this.animOffsets[i] = i * (distance / Math.abs(distance));
                this.animIndex = i;
            }
                        
            startScrollThread();

            clampScroll();
        }
        else {
            // A tap with no drag redraws the buffer, because clearSelection above removed the
            // highlight from the menu only.
            redrawBuffer();
            repaintAll();
        }
    }
    
    /**
     * Fires the dialog, then a still-focused button, then the menu item. The menu press uses the
     * saved press-down point, not this method's x and y.
     */
    public final void activate(int x, int y) {        
        if (this.dialog != null) {
            this.dialog.handleClick(x, y);
            return;
        }
                
        for (int i = 0; i < this.touchItems.size(); i++) {
            Button currButton = (Button) this.touchItems.elementAt(i);
            if (currButton.focused) {
                currButton.focused = false;
                repaintAll();
                currButton.fire();
                return;
            }
        }
        
        this.menu.pressAt(this.pointerX, this.pointerDownY - this.headerHeight);
    }
    
    /**
     * Moves the content by offset pixels (positive moves it down) and redraws. The method lock and
     * the inner block lock the same monitor, so nesting is allowed.
     */
    private synchronized void scrollContent(int offset) {
        if (this.menu.getCount() == 0) {
            return;
        }
        
        synchronized (this) {
            try {
                Graphics g = this.buffer.getGraphics();
                
                // Content that fits in the buffer is never scrolled; the scene is still redrawn
                // and flushed below.
                if (this.menu.getTotalHeight() > this.buffer.getHeight()) {
                    this.menu.setScrollY(this.menu.getScrollY() + offset);

                    int height = this.buffer.getHeight();

                    // Keypad devices repaint every visible entry after the scroll instead of
                    // shifting pixels.
                    if (!isTouchMode()) {        
                        for (int i = 0; i < this.menu.getCount(); i++) {
                            Item entry = this.menu.getItem(i);

                            if (entry.getY() >= height || 
                                entry.getY() + entry.getSlotHeight() <= 0) {
                                continue;
                            }

                            entry.paint(g);
                        }
                    }
                    else {
                        // shift the buffer and repaint only the uncovered entries
                        if (offset < 0) {
                            g.copyArea(0, 0, getWidth(), height, 0, offset, 0);
                            int uncovered = Math.abs(offset);

                            for (int i = 0; i < this.menu.getCount(); i++) {
                                Item entry = this.menu.getItem(i);

                                if (entry.getY() >= height || 
                                    entry.getY() + entry.getSlotHeight() <= height - uncovered) {
                                    continue;
                                }

                                entry.paint(g);
                            }
                        }
                        
                        // Positive offsets move content down, exposing the top offset rows, so
                        // only entries starting above y = offset are repainted.
                        if (offset > 0) {
                            g.copyArea(0, 0, getWidth(), height, 0, offset, 0);

                            for (int i = 0; i < this.menu.getCount(); i++) {
                                Item entry = this.menu.getItem(i);

                                if (entry.getY() + entry.getSlotHeight() <= 0 || 
                                    entry.getY() >= offset) {
                                    continue;
                                }

                                entry.paint(g);
                            }
                        }
                    }

                    // Re-whitens the area outside the list and redraws the top separator, which
                    // the shift may have dragged or smeared.
                    drawSelectionBorders(g);
                }

                drawScene(getGraphics(), 0, this.headerHeight);
                
                flushCanvas();
            } catch (Exception ex) {
                Log.error("MenuView.scrollMenu", ex);
            }
        }
    }
        
    /**
     * Springs an overscrolled list back, using the same animation as a fling. It does nothing for
     * empty menus or content shorter than the buffer.
     */
    private void clampScroll() {
        if (this.menu == null || this.menu.getCount() == 0) {
            return;
        }

        if (this.menu.getTotalHeight() < this.buffer.getHeight()) {
            return;
        }
        
        Item last = this.menu.getItem(this.menu.getCount() - 1);
        
        // The list is pulled up past its end. For example, with a 200 px buffer and the last item
        // ending at 170, it scrolls down by 32.
        if (last.getY() + last.getSlotHeight() < this.buffer.getHeight()) {
            int[] offsets = AppUtils.decompose(this.buffer.getHeight() - (last.getY() + last.getSlotHeight()) + 2);
            
            startScroll(offsets);
        }
        
        // A positive scrollY means the list is pulled down past the top, so it scrolls back up by
        // that amount.
        if (this.menu.getScrollY() > 0) {
            int[] offsets = AppUtils.decompose(-this.menu.getScrollY());
            
            startScroll(offsets);
        }
    }
    
    /**
     * Draws a grey 1 px line just above the first item, then paints white over any space above or
     * below the list.
     */
    private void drawSelectionBorders(Graphics g) {
        if (this.menu.getCount() > 0) {
            int yStart = this.menu.getItem(0).getY();
            
            Item last = this.menu.getItem(this.menu.getCount() - 1);
            int yEnd = last.getY() + last.getSlotHeight();
            
            g.setColor(0x999999);
            g.drawRect(0, yStart - 1, getWidth(), 0);
            
            g.setColor(0xffffff);
            if (yStart > 0) {
                // The fill stops short of the separator row at yStart - 1, so the line survives.
                g.fillRect(0, 0, getWidth(), yStart - 2);
            }

            if (yEnd < this.buffer.getHeight()) {
                // The height given is the whole buffer, which overshoots the bottom; the overshoot
                // is clipped.
                g.fillRect(0, yEnd, getWidth(), this.buffer.getHeight());
            }
        }
    }
    
    /**
     * Runs the back action of the current menu, or if the menu has none, asks
     * whether to exit the app.
     */
    public final void goBack() {
        if (this.menu.getListener() == null) {
            showExitDialog();
            return;
        }
        
        try {
            // Listener failures are logged and shown in an error dialog instead of escaping to the
            // key or pointer handler.
            this.menu.getListener().perform();
        } catch (Exception ex) {
            Log.error("MenuView.back", ex);
            showError(ex);
        }
    }
    
    private void showExitDialog() {
        ScrollDialog exitApp = new ScrollDialog(this);
        exitApp.setTitle(I18n.get("exitApplication"));
        exitApp.setMessage(I18n.get("exitAppMessage"));
        exitApp.setFirstLabel(I18n.get("yes"));
        exitApp.setFirstAction(new ExitAction(this));
        exitApp.setSecondLabel(I18n.get("no"));
        showDialog(exitApp);
    }
    
    /**
     * animIndex starts at the last offset, matching the fling setup in onPointerReleased.
     */
    private void startScroll(int[] offsets) {
        this.animOffsets = offsets;
        this.animIndex = this.animOffsets.length - 1;
        startScrollThread();
    }
    
    private void startScrollThread() {
        // Only one animation thread runs at a time; the flag is cleared through
        // clearScrollThreadRunning.
        if (this.scrollThreadRunning) {
            return;
        }
        this.scrollThreadRunning = true;
        this.animating = true;
        
        Thread animThread = new Thread(new ScrollAnimationTask(this));
        animThread.start();
    }
    
    public final void showDialog(ScrollDialog dialog) {
        // The open animation is played before the dialog is stored, so repaintAll then draws it
        // resting on top and input starts going to it.
        dialog.animateOpen(getGraphics());
        this.dialog = dialog;
        repaintAll();
    }
    
    /**
     * The repaint removes the dialog from the screen.
     */
    public final void closeDialog() {
        this.dialog = null;
        repaintAll();
    }

    private void showError(Exception ex) {
        ScrollDialog error = new ScrollDialog(this);
        error.setTitle(I18n.get("error"));
        error.setMessage(ex.toString());
        error.setFirstLabel("OK");
        showDialog(error);
        
        ex.printStackTrace();
    }
    
    public final void attachCanvas(GameScreen canvas) {
        this.canvas = canvas;
    }

    public final int getWidth() {
        return this.canvas.getWidth();
    }

    public final int getHeight() {
        return this.canvas.getHeight();
    }
    
    /**
     * May return null, and many callers return early when it does.
     */
    private Graphics getGraphics() {
        return this.canvas.getGraphics(this);
    }
    
    private void flushCanvas() {
        this.canvas.flush(this);
    }
    
    public final void flushRegion(int x, int y, int width, int height) {
        this.canvas.flushRegion(this, x, y, width, height);
    }
    
    /**
     * Builds the header, buttons and soft keys only on the first call. Every call then runs
     * onSizeChanged for a full layout and repaint.
     */
    public final void show() {
        if (!this.initialized) {
            updateHeaderImage(getWidth());
            
            if (isTouchMode()) {
                // The back button is six pixels shorter than the header, which, with y = 3 from
                // layoutItems, leaves a 3 px margin above and below.
                this.backItem = new Button(70, this.headerHeight - 6);
                this.backItem.caption = "Back";
                this.backItem.listener = new StopScrollAction(this);
                this.touchItems.addElement(this.backItem);
            }
            
            if (isTouchMode() && AppUtils.isLargeScreen()) {
                // The same size formula as in layoutItems gives five square buttons.
                int size = (Math.min(getWidth(), getHeight()) - 12) / 5;
                Button library = new Button(size, size);
                library.enabled = true;
                library.visible = false;
                library.icon = IconLoader.load("library");
                library.listener = new SelectFirstAction(this, library);
                
                Button bookmarks = new Button(size, size);
                bookmarks.icon = IconLoader.load("book");
                bookmarks.enabled = true;
                bookmarks.visible = false;
                bookmarks.badge = IconLoader.load("plus");
                bookmarks.listener = new SelectLastAction(this, bookmarks);                
                
                Button search = new Button(size, size);
                search.icon = IconLoader.load("search");
                search.enabled = true;
                search.visible = false;
                search.listener = new SelectPrevAction(this, search);                

                Button settings = new Button(size, size);
                settings.icon = IconLoader.load("gears");
                settings.enabled = true;
                settings.visible = false;
                settings.listener = new SelectNextAction(this, settings);                
                
                Button exit = new Button(size, size);
                exit.icon = IconLoader.load("exit");
                exit.enabled = true;
                exit.visible = false;
                exit.listener = new ToggleAction(this);
                
                // Runs while items is still empty, so it only builds the footer images; the
                // buttons are positioned by the layoutItems call in onSizeChanged at the end of
                // show.
                layoutItems();
                addButton(library);
                addButton(bookmarks);
                addButton(search);
                addButton(settings);
                addButton(exit);
            }

            if (!isTouchMode()) {
                this.leftSoftKey = new SoftKey();
                this.leftSoftKey.alignment = 1;

                this.rightSoftKey = new SoftKey();
                this.rightSoftKey.alignment = 2;
            }

            this.initialized = true;
        }
        
        onSizeChanged(getWidth(), getHeight());
    }
        
    /**
     * False until a canvas is attached; afterwards it depends on whether the canvas reports
     * pointer events.
     */
    public final boolean isTouchMode() {
        if (this.canvas != null) {
            return this.canvas.hasPointerEvents();
        }
        return false;
    }
    
    public final void onKeyPressed(int keyCode) {
        // Resets the selected item's animation and clears the cached entry, so the next
        // setSelectedEntry call always runs in full.
        Item selected = this.menu.getSelected();
        if (selected != null) {
            selected.resetAnimation();
            this.selectedEntry = null;
        }
        
        if (keyCode == Canvas.DOWN) {
            if (this.dialog != null) {
                this.dialog.animateScrollUp(getGraphics());
                return;
            }
            
            if (this.menu.getCount() == 0 || hasDialog()) {
                return;
            }
            
            int index = 0;
            // Finds the first non-caption item after the current one. If there is none, the
            // selection stays as it is.
            for (index = 0; index < this.menu.getCount(); index++) {
                if (index > this.selectedIndex && !(this.menu.getItem(index) instanceof CaptionLabel)) {
                    synchronized (this) {
                        clearSelection();
                        this.selectedIndex = index;
                        this.menu.getItem(index).setFocused(true);
                        this.menu.getItem(index).paint(this.buffer.getGraphics());
                        repaintAll();

                        // Scrolls so one more slot shows below the new item. For example, with a
                        // 200 px buffer, y 150 and slot 40, 150 + 80 - 200 = 30 px, so it scrolls
                        // by -30.
                        if (this.menu.getSelected().getY() + (this.menu.getSelected().getSlotHeight() << 1) > this.buffer.getHeight()) {
                            int distance = -1 * (this.menu.getSelected().getY() + (this.menu.getSelected().getSlotHeight() << 1) - this.buffer.getHeight());
                            animateScroll(distance);
                        }
                    }
                    break;
                }
            }
            setSelectedEntry(this.menu.getSelected());
            
            return;
        }
        if (keyCode == Canvas.UP) {
            if (this.dialog != null) {
                this.dialog.animateScrollDown(getGraphics());
                return;
            }
            
            if (this.menu.getCount() == 0 || hasDialog()) {
                return;
            }
            
            int index = 0;
            // Walks backwards to the nearest selectable item above the current one.
            for (index = this.menu.getCount(); index >= 0; index--) {
                if (index < this.selectedIndex && !(this.menu.getItem(index) instanceof CaptionLabel)) {
                    synchronized (this) {
                        clearSelection();
                        this.selectedIndex = index;
                        this.menu.getItem(index).setFocused(true);
                        this.menu.getItem(index).paint(this.buffer.getGraphics());
                        repaintAll();

                        // An item partly above the top is scrolled fully into view. For example, y
                        // -25 scrolls by +25.
                        if (this.menu.getSelected().getY() < 0) {
                            animateScroll(-1 * this.menu.getSelected().getY());
                        }
                    }
                    break;
                }
            }
            setSelectedEntry(this.menu.getSelected());
            
            return;
        }
        if (keyCode == Canvas.FIRE) {
            if (this.dialog != null) {
                try {
                    this.dialog.activateSelected();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
            
            if (this.menu.getCount() == 0) {
                return;
            }
            
            try {
                // Presses the selected item and then redraws everything, since its action may have
                // changed the menu.
                this.menu.getSelected().pressed(0, 0);
                
                redrawBuffer();
                
                repaintAll();
            } catch (Exception ex) {
                Log.error("MenuView.keyPressed", ex);
                showError(ex);
            }
            return;
        }
        if (keyCode == Canvas.LEFT) {
            if (this.dialog != null) {
                this.dialog.toggleFocus(getGraphics());
                return;
            }

            goBack();
            
            return;
        }
        if (keyCode == Canvas.RIGHT) {
            if (this.dialog != null) {
                this.dialog.toggleFocusAlt(getGraphics());
                return;
            }
            
            // Right only opens items that show an arrow; other items ignore it.
            if (this.menu.getSelected() == null || !this.menu.getSelected().hasArrow()) {
                return;
            }
            
            try {
                this.menu.getSelected().pressed(0, 0);
            } catch (Exception ex) {
                Log.error("MenuView.keyPressed", ex);
                showError(ex);
            }
            
            return;
        }
        
        // Each soft key is highlighted, runs its action, then is un-highlighted, with a repaint at
        // each step so the press is visible.
        if (keyCode == GameScreen.leftSoftKey && this.leftSoftKey != null) {
            this.leftSoftKey.highlighted = true;            
            repaintAll();
           
            if (this.leftSoftKey.action != null) {
                try {
                    this.leftSoftKey.action.perform();
                } catch (Exception ex) {
                    showError(ex);
                }
            }

            this.leftSoftKey.highlighted = false;
            repaintAll();
            return;
        }
        
        if (keyCode == GameScreen.rightSoftKey && this.rightSoftKey != null) {
            this.rightSoftKey.highlighted = true;
            repaintAll();
           
            if (this.rightSoftKey.action != null) {
                try {
                    this.rightSoftKey.action.perform();
                } catch (Exception ex) {
                    showError(ex);
                }
            }

            this.rightSoftKey.highlighted = false;
            repaintAll();
        }
    }
    
    /**
     * Skips an entry it already holds. For a ListItem with a clipped title, it starts a
     * RepaintTask thread; nothing happens for any other kind of entry.
     */
    private void setSelectedEntry(Item entry) {
        if (this.selectedEntry == entry) {
            return;
        }
        this.selectedEntry = entry;
        
        if (this.selectedEntry == null) {
            return;
        }
        
        if (this.selectedEntry instanceof ListItem) {
            if (!((ListItem) entry).isTitleClipped()) {
                return;
            }
            // A loadable ListItem is loaded on its own thread through RepaintTask.
            Thread load = new Thread(new RepaintTask(this, entry));
            load.start();
        }
    }
    
    /**
     * Runs synchronously on the caller's thread, 10 ms per step, with the sign applied to each
     * step. Both callers pass only nonzero distances, so the sign division is defined.
     */
    private void animateScroll(int distance) {
        int[] intervals = AppUtils.decompose(Math.abs(distance));
        for (int i = intervals.length - 1; i >= 0; i--) {
            scrollContent(intervals[i] * (distance / Math.abs(distance)));
            try {
                Thread.sleep(10);
            } catch (InterruptedException ex) {};
        }
    }
    
    /**
     * Unfocuses and repaints only the first focused item found, since at most one is focused
     * during key navigation.
     */
    private void clearSelection() {
        for (int i = 0; i < this.menu.getCount(); i++) {
            if (this.menu.getItem(i).isFocused()) {
                this.menu.getItem(i).setFocused(false);
                this.menu.getItem(i).paint(this.buffer.getGraphics());
                return;
            }
        }
    }
    
    /**
     * A long press on a ListItem shows its label if it has one; otherwise it shows the full title
     * and subtitle, but only when the text is clipped.
     */
    public final void onPointerHeld(int x, int y) {
        Item selected = this.menu.getSelected();
        if (!(selected instanceof ListItem)) {
            return;
        }

        ListItem entry = (ListItem) selected;
        if (entry.getLabel() != null) {
            ScrollDialog dialog = new ScrollDialog(this);
            dialog.setTitle(entry.getTitle());
            dialog.setMessage(entry.getLabel());
            dialog.setFirstLabel("OK");
            showDialog(dialog);
            return;
        }
        if (!entry.isTextClipped()) {
            return;
        }
        
        ScrollDialog customDialog = new ScrollDialog(this);
        customDialog.setTitle(entry.getTitle());
        customDialog.setMessage(entry.getTitle() + 
                (entry.getSubtitle() == null ? "" : "\n\n" + entry.getSubtitle()));
        customDialog.setFirstLabel("OK");
        showDialog(customDialog);
    }
    
    private boolean hasDialog() {
        if (this.dialog != null) {
            return true;
        }
        
        return false;
    }

    // Accessors used by the tasks and actions of this package.

    static boolean isAnimating(MenuView view) {
        return view.animating;
    }

    static ItemList getMenu(MenuView view) {
        return view.menu;
    }

    static int getAnimIndex(MenuView view) {
        return view.animIndex;
    }

    static void setAnimIndex(MenuView view, int index) {
        view.animIndex = index;
    }

    static int[] getAnimOffsets(MenuView view) {
        return view.animOffsets;
    }

    static void scrollMenuFrom(MenuView view, int offset) {
        view.scrollContent(offset);
    }

    static void refreshScroll(MenuView view) {
        view.clampScroll();
    }

    /**
     * Sets animating to the given value, whatever that value is.
     */
    static void clearAnimating(MenuView view, boolean animating) {
        view.animating = animating;
    }

    /**
     * Sets the running flag to the given value; passing false lets startScrollThread start a new
     * thread.
     */
    static void clearScrollThreadRunning(MenuView view, boolean running) {
        view.scrollThreadRunning = running;
    }

    static Item getCurrentEntry(MenuView view) {
        return view.selectedEntry;
    }

    static void redrawBufferStatic(MenuView view) {
        view.redrawBuffer();
    }

    static int getHeaderHeight(MenuView view) {
        return view.headerHeight;
    }

    static void selectItem(MenuView view, Button button) {
        view.selectButton(button);
    }

    static void openExitDialog(MenuView view) {
        view.showExitDialog();
    }
    
}
