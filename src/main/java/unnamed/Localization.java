/*
 * Supplies each interface text as a fixed literal, returned unchanged on every call. Several
 * methods give the same text: okLabel and messageButtonLabel, getMapLabel and chooseMapLabel,
 * getPanelTitle and mailLabel, startGameLabel and startRoundLabel, and getReportLabel,
 * getChallengeLabel and addFriendLabel. Some pieces carry their own leading or trailing spaces so
 * callers can join them with other values.
 */
package unnamed;

public final class Localization {
    public static int language = 0;

    /**
     * okLabel and cancelLabel label the two buttons of LobbyScreen's area prompt.
     */
    public static String okLabel() {
        return "OK";
    }

    public static String yesLabel() {
        return "Có";
    }

    public static String noLabel() {
        return "Không";
    }

    public static String cancelLabel() {
        return "Hủy";
    }

    public static String confirmLabel() {
        return "Đồng ý";
    }

    public static String closeLabel() {
        return "Đóng";
    }

    public static String mainLabel() {
        return "Chọn";
    }

    public static String coinUnit() {
        return "xu";
    }

    public static String pointsUnit() {
        return "điểm";
    }

    public static String getGemUnit() {
        return "lượng";
    }

    /**
     * Used as the notice text while a request is pending: after joining a board, joining an area,
     * and logging in or registering.
     */
    public static String getWaitMessage() {
        return "Vui lòng chờ...";
    }

    public static String cameraLabel() {
        return "Camera";
    }

    /**
     * Labels the exit command on the login screen.
     */
    public static String exitLabel() {
        return "Thoát";
    }

    public static String exitMessage() {
        return "Đang thoát khỏi trận...";
    }

    public static String confirmTitle() {
        return "Bạn có muốn thoát khỏi trận?";
    }

    public static String confirmBackText() {
        return "Mất kết nối. Bạn có muốn quay lại?";
    }

    public static String confirmPlayText() {
        return "Không thể kết nối. Bạn có muốn chọn máy chủ khác?";
    }

    public static String eventSentText() {
        return "Đã gửi yêu cầu";
    }

    public static String messageButtonLabel() {
        return "OK";
    }

    public static String openLinkLabel() {
        return "Truy cập";
    }

    /**
     * invitePrefix and inviteSuffix have no spaces at their edges, so any text placed between them
     * must supply its own.
     */
    public static String invitePrefix() {
        return "Đã mời";
    }

    public static String inviteSuffix() {
        return "vào bàn chơi";
    }

    public static String noFriendsText() {
        return "Bạn chưa có bạn bè";
    }

    public static String textTeam() {
        return "(Biệt đội)";
    }

    public static String failLabel() {
        return "Hòa";
    }

    public static String winLabel() {
        return "Chiến thắng";
    }

    public static String lossLabel() {
        return "Thua cuộc";
    }

    public static String gunLabel() {
        return "Bỏ qua";
    }

    public static String useLabel() {
        return "Tuyệt chiêu";
    }

    public static String moveLabel() {
        return "Di chuyển";
    }

    public static String hintText() {
        return "Xem bản đồ";
    }

    public static String promptTitle() {
        return "Dùng phím trái, phải để di chuyển";
    }

    public static String promptTitle2() {
        return "Dùng phím lên, xuống để chỉnh góc bắn";
    }

    public static String promptTitle3() {
        return "Giữ phím bắn để lấy lực, thả ra để bắn";
    }

    /**
     * Labels the right command of the board list, which opens the main menu.
     */
    public static String getBackLabel() {
        return "Trở lại";
    }

    public static String getBuyLabel() {
        return "Mua";
    }

    /**
     * getBuyPrefix, getBuySuffix and getBuyEnd form one question when joined as prefix + item name
     * + suffix + price + end. The spaces at the joins are inside the literals, so callers add
     * none.
     */
    public static String getBuyPrefix() {
        return "Bạn có muốn mua ";
    }

    public static String getBuySuffix() {
        return " với giá ";
    }

    public static String getBuyEnd() {
        return " không?";
    }

    public static String getMapLabel() {
        return "Chọn map";
    }

    public static String getRoomLabel() {
        return "Khu vực";
    }

    public static String getNoRoomText() {
        return "Kéo xuống để tải trang trước";
    }

    public static String getNoMoreText() {
        return "Kéo lên để tải trang sau";
    }

    public static String getPanelTitle() {
        return "Tin nhắn";
    }

    public static String getSendLabel() {
        return "Xóa";
    }

    public static String getReplyLabel() {
        return "Xóa hết";
    }

    public static String getBlockLabel() {
        return "Trả lời";
    }

    public static String getReportLabel() {
        return "Kết bạn";
    }

    public static String getChallengeLabel() {
        return "Kết bạn";
    }

    public static String getWhisperLabel() {
        return "Xóa bạn";
    }

    public static String getRankLabel() {
        return "Xếp hạng";
    }

    public static String leaveLabel() {
        return "Rời bàn";
    }

    public static String addFriendLabel() {
        return "Kết bạn";
    }

    public static String chooseMapLabel() {
        return "Chọn map";
    }

    public static String startGameLabel() {
        return "Bắt đầu";
    }

    public static String readyLabel() {
        return "Sẵn sàng";
    }

    public static String unreadyLabel() {
        return "Hủy sẵn sàng";
    }

    public static String topListLabel() {
        return "Bảng xếp hạng";
    }

    public static String startRoundLabel() {
        return "Bắt đầu";
    }

    public static String nextLabel() {
        return "Tiếp";
    }

    public static String joinLabel() {
        return "Vào";
    }

    public static String mailLabel() {
        return "Tin nhắn";
    }

    public static String inviteLabel() {
        return "Mời";
    }

    public static String friendNameTitle() {
        return "Nhập tên bạn";
    }

    public static String settingsLabel() {
        return "Cài đặt";
    }

    public static String betLabel() {
        return "Đặt cược";
    }

    public static String maxPlayersLabel() {
        return "Số người chơi";
    }

    public static String notEnoughMoneyText() {
        return "Bạn không đủ tiền";
    }

    public static String cannotStartText() {
        return "Chỉ chủ bàn mới có thể bắt đầu";
    }

    public static String cannotKickText() {
        return "Không thể mời ra người chơi đã sẵn sàng";
    }

    /**
     * Ends with a colon and a space, so the amount can be appended directly.
     */
    public static String betTooHighText() {
        return "Tiền cược không được quá số tiền bạn có: ";
    }

    public static String inviteSentText() {
        return "Đã gửi lời mời";
    }

    public static String friendRequestSentText() {
        return "Đã gửi yêu cầu kết bạn";
    }

    public static String playersLabel() {
        return "Người chơi";
    }

    public static String hostLabel() {
        return "Chủ";
    }
}
