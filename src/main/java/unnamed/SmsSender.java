// Stand-in: SMS billing cannot be had here; nothing is sent, so send() answers "not sent" (the cancel command, 1001) unless a test set sent.
package unnamed;

public final class SmsSender {

    public static boolean sent;

    /**
     * Runs exactly one of the two actions; the chosen one must not be null.
     */
    public static void send(String body, String to, ButtonAction ok, ButtonAction cancel) {
        if (sent) {
            ok.perform();
        } else {
            cancel.perform();
        }
    }
}
