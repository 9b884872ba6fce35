/*
 * Receives a command id with its attached data; ButtonAction.perform calls it.
 */
package unnamed;

public interface ActionListener {
    void onCommand(int id, Object data);
}
