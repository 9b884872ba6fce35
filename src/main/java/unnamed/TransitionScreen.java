package unnamed;

import javax.microedition.lcdui.Image;

public final class TransitionScreen
{
    public boolean active;
    
    public ItemList items;
    public int selected;
    public int offsetX;
    public int panelTop;
    public int itemWidth;
    public int itemHeight;
    public static int[] itemY;
    
    public static int scrollTarget;
    public static int scrollX;
    public static int maxScroll;
    public static int bounce;
    
    public MenuItem mainItem = new MenuItem(Resources.mainLabel(), 0);
    public MenuItem isSpecialMode = new MenuItem(Resources.closeLabel(), 0, Assets.screenWidth - 71, Assets.screenHeight - BaseScreen.softKeyHeight + 1);
    public MenuItem focusItem = null;
    public static Image normalImage;
    public static Image selectedImage;
    public boolean locked;
    public int frame;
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
    public boolean[] disabled;
    
    public TransitionScreen() {
        pointerHistory = new int[3];
    }
    
    public final void open(final ItemList items) {
        if (active) {
            return;
        }
        retracting = false;
        pendingSelect = false;
        clicked = false;
        frame = 0;
        if (items.size() == 1) {
            selected = 0;
            final MenuItem item = (MenuItem)items.elementAt(0);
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
            final MenuItem item2 = (MenuItem)items.elementAt(j);
            Game.font.measure(item2.label);
            item2.lines = Game.font.wrap(item2.label, itemWidth - 10);
        }
        offsetX = (Assets.screenWidth - items.size() * itemWidth) / 2;
        if (offsetX < 1) {
            offsetX = 1;
        }
        panelTop = Assets.screenHeight - itemHeight - (Layout.height + 1) - 1;
        if (Assets.hasPointer) {
            panelTop -= 3;
        }
        panelTop += 27;
        itemY = new int[items.size()];
        for (int k = 0; k < itemY.length; ++k) {
            itemY[k] = Assets.screenHeight;
        }
        active = true;
        selected = 0;
        maxScroll = this.items.size() * itemWidth - Assets.screenWidth;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        scrollTarget = 0;
        scrollX = 0;
        bounce = 50;
        maxX = items.size() * itemWidth - 1;
        if (maxX > Assets.screenWidth - 2) {
            maxX = Assets.screenWidth - 2;
        }
        if (Assets.hasPointer) {
            selected = -1;
        }
    }
    
    // True while the items are still sliding in or out.
    private boolean isHidden() {
        if ((!retracting && itemY[itemY.length - 1] > panelTop) || (retracting && itemY[itemY.length - 1] < Assets.screenHeight)) {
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
        if (Assets.keysDown[2] || Assets.keysDown[4]) {
            b = true;
            --this.selected;
            if (this.selected < 0) {
                this.selected = this.items.size() - 1;
            }
        }
        else if (Assets.keysDown[8] || Assets.keysDown[6]) {
            b = true;
            ++this.selected;
            if (this.selected > this.items.size() - 1) {
                this.selected = 0;
            }
        }
        else if (Assets.keysDown[5]) {
            if (this.focusItem != null) {
                if (this.focusItem.delay > 0 && this.focusItem.layer != Assets.layer) {}
            }
            else {
                this.actionDelay = 2;
            }
        }
        else if (Assets.keysDown[12]) {
            if (this.isHidden()) {
                return;
            }
            if (this.mainItem.delay <= 0) {
                this.actionDelay = 2;
            }
        }
        else if (!this.locked && (Assets.keysDown[13] || BaseScreen.isTouched(this.isSpecialMode))) {
            if (this.isHidden()) {
                return;
            }
            if (!this.clicked) {
                this.clicked = true;
            }
            this.retracting = true;
            Dialog.current = null;
        }
        if (b) {
            this.scrollTarget = this.selected * itemWidth + itemWidth - Assets.screenWidth / 2;
            if (this.scrollTarget > maxScroll) {
                this.scrollTarget = maxScroll;
            }
            if (this.scrollTarget < 0) {
                this.scrollTarget = 0;
            }
            if (this.selected == this.items.size() - 1 || this.selected == 0) {
                this.scrollX = this.scrollTarget;
            }
        }
        if (!this.locked && Assets.dragging && !Assets.pointerInside(this.offsetX, this.panelTop, this.maxX, this.itemHeight) && !this.pressed) {
            if (this.isHidden()) {
                return;
            }
            this.holdFrames = 0;
            this.pressStartX = 0;
            this.pressed = false;
            Assets.resetPointer();
            this.retracting = true;
            this.clicked = true;
            if (Dialog.current != null) {
                Dialog.current = null;
            }
            return;
        }
        else {
            if (Assets.pointerDown) {
                if (!this.pressed && Assets.pointerInside(this.offsetX, this.panelTop, this.maxX, this.itemHeight)) {
                    for (int i = 0; i < this.pointerHistory.length; ++i) {
                        this.pointerHistory[i] = Assets.pointerX;
                    }
                    this.pressStartX = Assets.pointerX;
                    this.pressed = true;
                    this.wasFlinging = (this.flingVelocity != 0);
                    this.flingVelocity = 0;
                }
                else if (this.pressed) {
                    ++this.holdFrames;
                    if (this.holdFrames > 5 && this.pressStartX == Assets.pointerX && !this.wasFlinging) {
                        this.pressStartX = -1000;
                        this.selected = (this.scrollTarget + Assets.pointerX - this.offsetX) / this.itemWidth;
                    }
                    int n;
                    if ((n = Assets.pointerX - this.pointerHistory[0]) != 0 && this.selected != -1) {
                        this.selected = -1;
                    }
                    for (int j = this.pointerHistory.length - 1; j > 0; --j) {
                        this.pointerHistory[j] = this.pointerHistory[j - 1];
                    }
                    this.pointerHistory[0] = Assets.pointerX;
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
            if (Assets.dragging && this.pressed) {
                final int n2 = Assets.pointerX - this.pointerHistory[0];
                Assets.dragging = false;
                if (MathUtil.abs(n2) < 20 && MathUtil.abs(Assets.pointerX - this.pressStartX) < 20 && !this.wasFlinging) {
                    this.flingVelocity = 0;
                    this.scrollTarget = this.scrollX;
                    this.pressStartX = -1000;
                    this.selected = (this.scrollTarget + Assets.pointerX - this.offsetX) / this.itemWidth;
                    this.holdFrames = 0;
                    this.actionDelay = 10;
                }
                else if (this.selected != -1 && this.holdFrames > 5) {
                    this.holdFrames = 0;
                    this.actionDelay = 1;
                }
                else if (this.selected == -1 && !this.wasFlinging) {
                    if (this.scrollX < 0) {
                        this.scrollTarget = 0;
                    }
                    else if (this.scrollX > maxScroll) {
                        this.scrollTarget = maxScroll;
                    }
                    else {
                        // Fling speed from the last three pointer movements
                        final int n3 = this.pointerHistory[0] - this.pointerHistory[1] + (Assets.pointerX - this.pointerHistory[0]) + (this.pointerHistory[1] - this.pointerHistory[2]);
                        int n4;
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
                Assets.dragging = false;
            }
            Assets.clearKeys();
            Assets.clearPointer();
            return;
        }
    }
    
    private void animateScroll() {
        if (this.flingVelocity != 0 && !this.pressed) {
            this.scrollTarget += this.flingVelocity / 100;
            if (this.scrollTarget < 0) {
                this.scrollTarget = 0;
            }
            else if (this.scrollTarget > maxScroll) {
                this.scrollTarget = maxScroll;
            }
            else {
                this.scrollX = this.scrollTarget;
            }
            this.flingVelocity = this.flingVelocity * 9 / 10;
            if (this.flingVelocity < 100 && this.flingVelocity > -100) {
                this.flingVelocity = 0;
            }
        }
        // Eases scrollX towards scrollTarget in 1/16 pixel steps
        if (this.scrollX != this.scrollTarget && !this.pressed) {
            this.scrollVelocity += (this.scrollStep = this.scrollTarget - this.scrollX << 2);
            this.scrollX += this.scrollVelocity >> 4;
            this.scrollVelocity &= 0xF;
        }
    }
    
    public final void draw(final Canvas2D canvas2D) {
        canvas2D.translate(-canvas2D.getTranslateX(), -canvas2D.getTranslateY());
        canvas2D.setClip(0, this.panelTop, Assets.screenWidth, Assets.screenHeight - this.panelTop + 1);
        canvas2D.translate(-this.scrollX, 0);
        for (int i = 0; i < this.items.size(); ++i) {
            if (i == this.selected) {
                canvas2D.drawImage(TransitionScreen.selectedImage, this.offsetX + i * this.itemWidth + 1, TransitionScreen.itemY[i] + 1, 0);
            }
            else {
                canvas2D.drawImage(TransitionScreen.normalImage, this.offsetX + i * this.itemWidth + 1, TransitionScreen.itemY[i] + 1, 0);
            }
            String[] array;
            if ((array = ((MenuItem)this.items.elementAt(i)).lines) == null) {
                array = new String[] { ((MenuItem)this.items.elementAt(i)).label };
            }
            final int textY = TransitionScreen.itemY[i] + (this.itemHeight - array.length * 14) / 2 + 1;
            for (int j = 0; j < array.length; ++j) {
                if (i == this.selected) {}
                Game.font.drawString(canvas2D, array[j], this.offsetX + i * this.itemWidth + this.itemWidth / 2, textY + j * 14, 2);
            }
        }
        canvas2D.translate(-canvas2D.getTranslateX(), -canvas2D.getTranslateY());
    }
    
    private void finish() {
        this.retracting = false;
        this.active = false;
        Assets.gamePanel.popup = null;
        if (Assets.sidePanel != null && Assets.sidePanel.popup != null) {
            Assets.sidePanel.popup = null;
        }
        MenuItem service;
        if (!this.clicked && this.pendingSelect && this.selected >= 0 && (service = (MenuItem)this.items.elementAt(this.selected)) != null) {
            service.perform();
        }
    }
    
    private void activateSelected() {
        MenuItem item;
        if (this.selected >= 0 && (item = (MenuItem)this.items.elementAt(this.selected)) != null) {
            item.perform();
        }
    }
    
    public final void tick() {
        this.animateScroll();
        if (!this.retracting) {
            ++this.frame;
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
                if (TransitionScreen.itemY[j] < Assets.screenHeight) {
                    int n2;
                    if ((n2 = (Assets.screenHeight - TransitionScreen.itemY[j] >> 1) + 2) < 1) {
                        n2 = 1;
                    }
                    if (this.frame > j) {
                        final int[] array = TransitionScreen.itemY;
                        final int n3 = j;
                        array[n3] += n2;
                    }
                }
            }
            if (TransitionScreen.itemY[TransitionScreen.itemY.length - 1] >= Assets.screenHeight) {
                this.frame = 0;
                this.finish();
            }
        }
        if (TransitionScreen.bounce != 0) {
            TransitionScreen.bounce >>= 1;
            if (TransitionScreen.bounce < 0) {
                TransitionScreen.bounce = 0;
            }
        }
        if (this.isHidden()) {
            return;
        }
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
        TransitionScreen.normalImage = Assets.loadImage("/gui2/menu0.png");
        TransitionScreen.selectedImage = Assets.loadImage("/gui2/menu1.png");
    }
}
