/*
 * Callback that receives each group event.
 */
package unnamed;

public interface GroupListener {

    void onMessage(GroupEvent groupEvent);
}
