/*
 * A horizontal popup panel of ButtonAction items that slide up from the bottom of the screen,
 * scroll sideways under keys or pointer drags and flings, then slide back down before an item
 * runs. open() lays out the row and resets state, update() turns each frame's keys and pointer
 * into selection, scroll targets and an action delay, tick() runs the slide, scroll easing and
 * that delay, and draw() paints the row at the current positions. The item positions and scroll
 * values are static, so every instance shares them.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class TransitionScreen
{
    /**
     * Set by open() once a non-empty list is laid out; cleared by finish() when the panel has slid
     * fully off screen.
     */
    public boolean active;
    
    public NamedList items;
    /**
     * Index of the highlighted item, or -1 for none, which is the starting value on pointer
     * devices.
     */
    public int selected;
    public int offsetX;
    public int panelTop;
    public int itemWidth;
    public int itemHeight;
    /**
     * Current top edge of each item, moved by tick(); items start at screenHeight, off screen, and
     * are staggered by frame.
     */
    public static int[] itemY;
    
    /**
     * scrollTarget is where the row should rest; scrollX is the offset actually drawn, eased or
     * dragged towards the target and allowed past the ends while a drag is in progress.
     */
    public static int scrollTarget;
    public static int scrollX;
    public static int maxScroll;
    public static int bounce;
    
    public ButtonAction mainItem = new ButtonAction(Localization.mainLabel(), 0);
    /**
     * Close button at the bottom right; touching it, or key slot 13, dismisses the panel unless
     * locked is set.
     */
    public ButtonAction isSpecialMode = new ButtonAction(Localization.closeLabel(), 0, MainCanvas.screenWidth - 71, MainCanvas.screenHeight - BaseScreen.barHeight + 1);
    public ButtonAction focusItem = null;
    public static Image normalImage;
    public static Image selectedImage;
    public boolean locked;
    /**
     * Frame counter for the staggered slide: item i moves only once frame exceeds i, and the
     * counter restarts when a slide ends.
     */
    public int frame;
    /**
     * Right extent of the touch rectangle, the row width clamped to screenWidth - 2, e.g. 3 items
     * give 179.
     */
    public int maxX;
    
    private int holdFrames;
    private int pressStartX;
    private int[] pointerHistory;
    private boolean pressed;
    private boolean wasFlinging;
    private int actionDelay;
    private int flingVelocity;
    private boolean pendingSelect;
    private boolean clicked;
    public int scrollStep;
    public int scrollVelocity;
    public boolean retracting;
    /**
     * Per-item flag read by tick(): a false entry defers the action until the panel has retracted,
     * a true entry runs it at once.
     */
    public boolean[] disabled;
    
    public TransitionScreen() {
        pointerHistory = new int[3];
    }
    
    /**
     * Ignored while already active, so a second open cannot reset a visible panel.
     */
    public final void open(final NamedList items) {
        if (active) {
            return;
        }
        retracting = false;
        pendingSelect = false;
        clicked = false;
        frame = 0;
        if (items.size() == 1) {
            selected = 0;
            final ButtonAction item = (ButtonAction)items.elementAt(0);
            // A single item labelled "Camera" runs immediately and the panel is never shown.
            if (item != null && item.label.equals("Camera")) {
                item.perform();
                active = false;
                return;
            }
        }
        disabled = new boolean[items.size()];
        for (int i = 0; i < disabled.length; ++i) {
            disabled[i] = false;
        }
        locked = false;
        if (items.size() == 0) {
            return;
        }
        this.items = items;
        itemHeight = (itemWidth = 60);
        for (int j = 0; j < items.size(); ++j) {
            final ButtonAction item2 = (ButtonAction)items.elementAt(j);
            Fonts.font.textWidth(item2.label);
            item2.lines = Fonts.font.wrapText(item2.label, itemWidth - 10);
        }
        // Centres the row, e.g. 3 items on a 240-wide screen give (240 - 180) / 2 = 30; a row
        // wider than the screen goes negative and is clamped to 1.
        offsetX = (MainCanvas.screenWidth - items.size() * itemWidth) / 2;
        if (offsetX < 1) {
            offsetX = 1;
        }
        panelTop = MainCanvas.screenHeight - itemHeight - (Layout.height + 1) - 1;
        if (MainCanvas.hasPointer) {
            panelTop -= 3;
        }
        panelTop += 27;
        itemY = new int[items.size()];
        for (int k = 0; k < itemY.length; ++k) {
            itemY[k] = MainCanvas.screenHeight;
        }
        active = true;
        selected = 0;
        // How far the row can scroll, e.g. 5 items: 300 - 240 = 60; rows that fit get 0.
        maxScroll = this.items.size() * itemWidth - MainCanvas.screenWidth;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        scrollTarget = 0;
        scrollX = 0;
        bounce = 50;
        maxX = items.size() * itemWidth - 1;
        if (maxX > MainCanvas.screenWidth - 2) {
            maxX = MainCanvas.screenWidth - 2;
        }
        if (MainCanvas.hasPointer) {
            selected = -1;
        }
    }
    
    // True while the items are still sliding in or out.
    private boolean isHidden() {
        // The last item starts moving last because of the stagger, so its position alone tells
        // whether the whole slide has finished.
        if ((!retracting && itemY[itemY.length - 1] > panelTop) || (retracting && itemY[itemY.length - 1] < MainCanvas.screenHeight)) {
            return true;
        }
        return false;
    }
    
    public final void update() {
        if (!active) {
            return;
        }
        if (this.isHidden()) {
            return;
        }
        boolean b = false;
        // Key slots 2 or 4 step back and 8 or 6 step forward, wrapping at each end of the list.
        if (MainCanvas.pressedKeys[2] || MainCanvas.pressedKeys[4]) {
            b = true;
            --this.selected;
            if (this.selected < 0) {
                this.selected = this.items.size() - 1;
            }
        }
        else if (MainCanvas.pressedKeys[8] || MainCanvas.pressedKeys[6]) {
            b = true;
            ++this.selected;
            if (this.selected > this.items.size() - 1) {
                this.selected = 0;
            }
        }
        else if (MainCanvas.pressedKeys[5]) {
            if (this.focusItem != null) {
                if (this.focusItem.delay > 0 && this.focusItem.listener != MainCanvas.gameState) {}
            }
            else {
                // The chosen item runs two ticks later, when tick() counts actionDelay down to
                // zero.
                this.actionDelay = 2;
            }
        }
        else if (MainCanvas.pressedKeys[12]) {
            if (this.isHidden()) {
                return;
            }
            // Slot 12 starts the same delayed action, but only while mainItem has no pending
            // delay.
            if (this.mainItem.delay <= 0) {
                this.actionDelay = 2;
            }
        }
        else if (!this.locked && (MainCanvas.pressedKeys[13] || BaseScreen.isTouched(this.isSpecialMode))) {
            if (this.isHidden()) {
                return;
            }
            // clicked marks a dismissal, so finish() will not run any item.
            if (!this.clicked) {
                this.clicked = true;
            }
            this.retracting = true;
            Dialog.current = null;
        }
        if (b) {
            // Puts the selected item's right edge at mid-screen, e.g. selected 3 on a 240 screen
            // gives 180 + 60 - 120 = 120, clamped to a maxScroll of 60.
            this.scrollTarget = this.selected * itemWidth + itemWidth - MainCanvas.screenWidth / 2;
            if (this.scrollTarget > maxScroll) {
                this.scrollTarget = maxScroll;
            }
            if (this.scrollTarget < 0) {
                this.scrollTarget = 0;
            }
            // At either end the offset jumps straight to the target, so wrapping from last to
            // first does not ease across the whole row.
            if (this.selected == this.items.size() - 1 || this.selected == 0) {
                this.scrollX = this.scrollTarget;
            }
        }
        // A drag ending outside the panel rectangle while no press began inside it dismisses the
        // panel without running anything.
        if (!this.locked && MainCanvas.dragging && !MainCanvas.pointerInFocusArea(this.offsetX, this.panelTop, this.maxX, this.itemHeight) && !this.pressed) {
            if (this.isHidden()) {
                return;
            }
            this.holdFrames = 0;
            this.pressStartX = 0;
            this.pressed = false;
            MainCanvas.clearPointer();
            this.retracting = true;
            this.clicked = true;
            if (Dialog.current != null) {
                Dialog.current = null;
            }
            return;
        }
        else {
            if (MainCanvas.pointerPressed) {
                if (!this.pressed && MainCanvas.pointerInFocusArea(this.offsetX, this.panelTop, this.maxX, this.itemHeight)) {
                    // Filling the history with the current x makes the first movement delta zero.
                    for (int i = 0; i < this.pointerHistory.length; ++i) {
                        this.pointerHistory[i] = MainCanvas.pointerX;
                    }
                    this.pressStartX = MainCanvas.pointerX;
                    this.pressed = true;
                    // Remembers whether a fling was running, so a tap that merely stops the fling
                    // selects nothing.
                    this.wasFlinging = (this.flingVelocity != 0);
                    this.flingVelocity = 0;
                }
                else if (this.pressed) {
                    ++this.holdFrames;
                    // Holding still for more than 5 frames selects the item under the pointer;
                    // pressStartX = -1000 stops this repeating, e.g. scrollTarget 60, pointerX
                    // 100, offsetX 1 give 159 / 60 = 2.
                    if (this.holdFrames > 5 && this.pressStartX == MainCanvas.pointerX && !this.wasFlinging) {
                        this.pressStartX = -1000;
                        this.selected = (this.scrollTarget + MainCanvas.pointerX - this.offsetX) / this.itemWidth;
                    }
                    int n;
                    // Any movement since the last frame turns the press into a scroll and drops
                    // the selection.
                    if ((n = MainCanvas.pointerX - this.pointerHistory[0]) != 0 && this.selected != -1) {
                        this.selected = -1;
                    }
                    for (int j = this.pointerHistory.length - 1; j > 0; --j) {
                        this.pointerHistory[j] = this.pointerHistory[j - 1];
                    }
                    this.pointerHistory[0] = MainCanvas.pointerX;
                    // The row moves opposite to the finger; the target is clamped, but scrollX
                    // takes the raw delta, halved once past either end, so the row stretches
                    // beyond its limits and eases back after release.
                    this.scrollTarget -= n;
                    if (this.scrollTarget < 0) {
                        this.scrollTarget = 0;
                    }
                    if (this.scrollTarget > maxScroll) {
                        this.scrollTarget = maxScroll;
                    }
                    if (this.scrollX < 0 || this.scrollX > maxScroll) {
                        n /= 2;
                    }
                    this.scrollX -= n;
                }
            }
            if (MainCanvas.dragging && this.pressed) {
                final int n2 = MainCanvas.pointerX - this.pointerHistory[0];
                MainCanvas.dragging = false;
                // A release within 20 pixels of both the last position and the press start counts
                // as a tap: the item under the pointer is selected and runs after 10 ticks.
                if (MathUtil.abs(n2) < 20 && MathUtil.abs(MainCanvas.pointerX - this.pressStartX) < 20 && !this.wasFlinging) {
                    this.flingVelocity = 0;
                    this.scrollTarget = this.scrollX;
                    this.pressStartX = -1000;
                    this.selected = (this.scrollTarget + MainCanvas.pointerX - this.offsetX) / this.itemWidth;
                    this.holdFrames = 0;
                    this.actionDelay = 10;
                }
                else if (this.selected != -1 && this.holdFrames > 5) {
                    this.holdFrames = 0;
                    this.actionDelay = 1;
                }
                else if (this.selected == -1 && !this.wasFlinging) {
                    // A release while over-scrolled only snaps the target back to the nearest end.
                    if (this.scrollX < 0) {
                        this.scrollTarget = 0;
                    }
                    else if (this.scrollX > maxScroll) {
                        this.scrollTarget = maxScroll;
                    }
                    else {
                        // Fling speed from the last three pointer movements
                        final int n3 = this.pointerHistory[0] - this.pointerHistory[1] + (MainCanvas.pointerX - this.pointerHistory[0]) + (this.pointerHistory[1] - this.pointerHistory[2]);
                        int n4;
                        // The three deltas sum to pointerX - pointerHistory[2]; a total within ±10
                        // gives no fling, and larger ones are capped at ±10, e.g. 25 gives n4 = 10
                        // and flingVelocity -1000 in hundredths of a pixel.
                        if (n3 <= 10) {
                            if (n3 < -10) {
                                n4 = -10;
                            }
                            else {
                                n4 = 0;
                            }
                        }
                        else {
                            n4 = 10;
                        }
                        this.flingVelocity = -n4 * 100;
                    }
                }
                this.pressed = false;
                this.holdFrames = 0;
                MainCanvas.dragging = false;
            }
            // Keys and pointer are cleared every frame, so each press is handled once.
            MainCanvas.clearKeys();
            MainCanvas.clearPointer();
            return;
        }
    }
    
    private void animateScroll() {
        if (this.flingVelocity != 0 && !this.pressed) {
            // The fling moves the target by velocity / 100 each tick and decays by a tenth, e.g.
            // -1000 moves -10, then -900 moves -9, stopping once below 100 in size.
            this.scrollTarget += this.flingVelocity / 100;
            if (this.scrollTarget < 0) {
                this.scrollTarget = 0;
            }
            else if (this.scrollTarget > maxScroll) {
                this.scrollTarget = maxScroll;
            }
            else {
                // Inside the limits the drawn offset follows the fling directly; at a limit the
                // target is clamped and easing below brings scrollX to it.
                this.scrollX = this.scrollTarget;
            }
            this.flingVelocity = this.flingVelocity * 9 / 10;
            if (this.flingVelocity < 100 && this.flingVelocity > -100) {
                this.flingVelocity = 0;
            }
        }
        // Eases scrollX towards scrollTarget in 1/16 pixel steps
        if (this.scrollX != this.scrollTarget && !this.pressed) {
            // The distance times 4 is added to a 1/16-pixel accumulator; scrollX moves by its
            // whole part and the low four bits carry over, so each tick covers about a quarter of
            // the gap, e.g. a gap of 60 moves 15.
            this.scrollVelocity += (this.scrollStep = this.scrollTarget - this.scrollX << 2);
            this.scrollX += this.scrollVelocity >> 4;
            this.scrollVelocity &= 0xF;
        }
    }
    
    public final void draw(final Canvas2D canvas2D) {
        // Resets any translation left by earlier drawing, then clips to the band from panelTop to
        // the bottom of the screen.
        canvas2D.translate(-canvas2D.getTranslateX(), -canvas2D.getTranslateY());
        canvas2D.setClip(0, this.panelTop, MainCanvas.screenWidth, MainCanvas.screenHeight - this.panelTop + 1);
        canvas2D.translate(-this.scrollX, 0);
        for (int i = 0; i < this.items.size(); ++i) {
            if (i == this.selected) {
                canvas2D.drawImage(TransitionScreen.selectedImage, this.offsetX + i * this.itemWidth + 1, TransitionScreen.itemY[i] + 1, 0);
            }
            else {
                canvas2D.drawImage(TransitionScreen.normalImage, this.offsetX + i * this.itemWidth + 1, TransitionScreen.itemY[i] + 1, 0);
            }
            String[] array;
            if ((array = ((ButtonAction)this.items.elementAt(i)).lines) == null) {
                // Items without wrapped lines draw their label as one line.
                array = new String[] { ((ButtonAction)this.items.elementAt(i)).label };
            }
            // Centres the 14-pixel text lines vertically in the 60-pixel cell, e.g. two lines
            // start (60 - 28) / 2 + 1 = 17 below the item top.
            final int textY = TransitionScreen.itemY[i] + (this.itemHeight - array.length * 14) / 2 + 1;
            for (int j = 0; j < array.length; ++j) {
                if (i == this.selected) {}
                Fonts.font.drawString(canvas2D, array[j], this.offsetX + i * this.itemWidth + this.itemWidth / 2, textY + j * 14, 2);
            }
        }
        // Restores the origin so later drawing is not shifted by scrollX.
        canvas2D.translate(-canvas2D.getTranslateX(), -canvas2D.getTranslateY());
    }
    
    private void finish() {
        this.retracting = false;
        this.active = false;
        MainCanvas.shopMenu.popup = null;
        if (MainCanvas.subMenu != null && MainCanvas.subMenu.popup != null) {
            MainCanvas.subMenu.popup = null;
        }
        ButtonAction service;
        // The item runs only after a delayed selection and never after a dismissal.
        if (!this.clicked && this.pendingSelect && this.selected >= 0 && (service = (ButtonAction)this.items.elementAt(this.selected)) != null) {
            service.perform();
        }
    }
    
    private void activateSelected() {
        ButtonAction item;
        if (this.selected >= 0 && (item = (ButtonAction)this.items.elementAt(this.selected)) != null) {
            item.perform();
        }
    }
    
    public final void tick() {
        this.animateScroll();
        if (!this.retracting) {
            ++this.frame;
            // Sliding in, each item rises by half its remaining gap, at least 1 pixel, e.g. 80
            // gives steps of 40, 20, 10, 5, 2, 1, 1.
            for (int i = 0; i < TransitionScreen.itemY.length; ++i) {
                if (TransitionScreen.itemY[i] > this.panelTop) {
                    int n;
                    if ((n = TransitionScreen.itemY[i] - this.panelTop >> 1) < 1) {
                        n = 1;
                    }
                    if (this.frame > i) {
                        TransitionScreen.itemY[i] -= n;
                    }
                }
            }
            if (TransitionScreen.itemY[TransitionScreen.itemY.length - 1] <= this.panelTop) {
                this.frame = 0;
            }
        }
        else {
            ++this.frame;
            for (int j = 0; j < TransitionScreen.itemY.length; ++j) {
                if (TransitionScreen.itemY[j] < MainCanvas.screenHeight) {
                    int n2;
                    // Sliding out, each item falls by half its gap to the bottom plus 2, e.g. 100
                    // gives steps of 52, 26, 13, 6, 3.
                    if ((n2 = (MainCanvas.screenHeight - TransitionScreen.itemY[j] >> 1) + 2) < 1) {
                        n2 = 1;
                    }
                    if (this.frame > j) {
                        final int[] array = TransitionScreen.itemY;
                        final int n3 = j;
                        array[n3] += n2;
                    }
                }
            }
            if (TransitionScreen.itemY[TransitionScreen.itemY.length - 1] >= MainCanvas.screenHeight) {
                this.frame = 0;
                this.finish();
            }
        }
        if (TransitionScreen.bounce != 0) {
            // Halves each tick, e.g. 50, 25, 12, 6, 3, 1, 0.
            TransitionScreen.bounce >>= 1;
            if (TransitionScreen.bounce < 0) {
                TransitionScreen.bounce = 0;
            }
        }
        if (this.isHidden()) {
            return;
        }
        // The delay counts down only while the panel is fully shown.
        if (this.actionDelay > 0) {
            --this.actionDelay;
            if (this.actionDelay == 0) {
                if (!this.disabled[this.selected]) {
                    this.retracting = true;
                    this.pendingSelect = true;
                    return;
                }
                this.activateSelected();
            }
        }
    }
    
    static {
        // Loaded once for the class and shared by all instances: the cell background for ordinary
        // and for highlighted items.
        TransitionScreen.normalImage = MainCanvas.loadImage("/gui2/menu0.png");
        TransitionScreen.selectedImage = MainCanvas.loadImage("/gui2/menu1.png");
    }
}
