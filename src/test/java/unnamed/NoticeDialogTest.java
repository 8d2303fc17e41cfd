package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.renvozo.uue.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The notice as the camera screen (show(true)) and the home screen (show(false)) open it; its
 * button closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeDialogTest {

    @Test
    public void showsTheCallersNoticeAndClosesOnItsButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NoticeDialog camera = new NoticeDialog(activity);
        camera.show(true);
        assertTrue(camera.isShowing());
        assertEquals(activity.getString(R.string.notice_dialog_camera),
                ((TextView) camera.findViewById(R.id.notice_message_tv)).getText().toString());
        camera.findViewById(R.id.notice_ok_btn).performClick();
        assertFalse(camera.isShowing());

        NoticeDialog home = new NoticeDialog(activity);
        home.show(false);
        assertEquals(activity.getString(R.string.notice_dialog_home),
                ((TextView) home.findViewById(R.id.notice_message_tv)).getText().toString());
    }
}
