/*
 * Callbacks for when a guide overlay is shown or dismissed, and for a tap on a highlighted area.
 */
package unnamed;

import android.view.View;

public interface GuideListener {

    void onShow();

    void onDismiss();

    void onTargetClick(View view);
}
