/*
 * send only appends the effect to TrainingScreen.experiences.
 */
package unnamed;

public final class Messenger {
    public static void send(Effect effect) {
        TrainingScreen.experiences.addElement(effect);
    }
}
