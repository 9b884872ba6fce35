package unnamed;

// The tutorial hints of the training match; the next hint comes after each turn (dirty, set by the server's 24).
public final class SceneView {
    public static boolean dirty;
    public static String[] hints = {
        "Phím 4, 6 để di chuyển",
        "Phím 2, 8 để chỉnh góc bắn",
        "Giữ phím 5 để lấy lực, thả ra để bắn",
        "Phím chọn trái để dùng vật phẩm",
        "Hãy chiến thắng đối thủ để hoàn thành luyện tập"
    };
    public int step;

    /**
     * Clears the shared flag so a turn left over from before does not skip the first hint.
     */
    public SceneView() {
        dirty = false;
    }

    /**
     * Moves one hint on per raised flag and stays on the last hint instead of running past the
     * array.
     */
    public final void update() {
        if (dirty) {
            dirty = false;
            if (step < hints.length - 1) {
                step++;
            }
        }
    }

    public final void draw(Canvas2D g) {
        BaseScreen.drawFrame(g, 0, 44, MainCanvas.screenWidth, Fonts.font.height + 6);
        Fonts.font.drawString(g, hints[step], MainCanvas.screenWidth / 2, 47, 2);
    }
}
