package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renvozo.uue.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The dialogs as the base screens show them through DialogHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    private Activity activity;
    private DialogHelper helper;
    private final List<String> pressed = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper = new DialogHelper();
    }

    private View.OnClickListener press(final String name) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressed.add(name);
            }
        };
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void twoButtonDialogShowsTitleMessageButtonsAndReportsThePress() {
        // BaseFragment.showDialog(context, title, message, cancelText, cancelClick, confirmText, confirmClick)
        helper.showFourButtonAlert(activity, "Delete friend", "Remove Ann from your friends?",
                "Keep", press("keep"), "Delete", press("delete"));
        Dialog dialog = ShadowDialog.getLatestDialog();

        assertTrue(dialog.isShowing());
        assertEquals("Delete friend", text(dialog, R.id.common_dialog_title));
        assertEquals("Remove Ann from your friends?", text(dialog, R.id.common_dialog_message));
        assertEquals("Keep", text(dialog, R.id.common_dialog_cancel_btn));
        assertEquals("Delete", text(dialog, R.id.common_dialog_ok_btn));

        dialog.findViewById(R.id.common_dialog_ok_btn).performClick();
        dialog.findViewById(R.id.common_dialog_cancel_btn).performClick();
        assertEquals(List.of("delete", "keep"), pressed);

        helper.dismissAlert();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void untitledDialogsKeepEachTextWithItsButton() {
        // BaseAppCompatActivity.showNoTitleDialogWithSingleButton(context, message, desc, listener, hasCancel)
        helper.showTwoButtonAlertCancelable(activity, "Network is down", "OK", press("ok"), false);
        Dialog single = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, single.findViewById(R.id.common_dialog_title).getVisibility());
        assertEquals("Network is down", text(single, R.id.common_dialog_message));
        assertEquals("OK", text(single, R.id.common_dialog_ok_btn));
        assertEquals(View.GONE, single.findViewById(R.id.common_dialog_cancel_btn).getVisibility());
        single.findViewById(R.id.common_dialog_ok_btn).performClick();

        // BaseFragment.showDialogNoTitle(context, message, leftText, leftClick, rightText, rightClick)
        helper.showAlertWithSecondaryButton(activity, "Leave the call?", "Stay", press("stay"),
                "Leave", press("leave"));
        Dialog two = ShadowDialog.getLatestDialog();
        assertEquals("Leave the call?", text(two, R.id.common_dialog_message));
        assertEquals("Stay", text(two, R.id.common_dialog_cancel_btn));
        assertEquals("Leave", text(two, R.id.common_dialog_ok_btn));
        two.findViewById(R.id.common_dialog_ok_btn).performClick();
        assertEquals(List.of("ok", "leave"), pressed);
    }

    @Test
    public void confirmDialogShowsItsTextsAndReportsConfirmAndCancel() {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle("New version 2.1");
        dialog.setContent("Faster calls");
        dialog.setConfirmText("Update now");
        dialog.setCancelText("Later");
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(ConfirmDialog confirmDialog) {
                pressed.add("confirm");
            }

            @Override
            public void onCancel(ConfirmDialog confirmDialog) {
                pressed.add("cancel");
            }
        });
        dialog.show();

        assertEquals("New version 2.1", text(dialog, R.id.base_whee_dialog_title_tv));
        assertEquals("Faster calls", text(dialog, R.id.base_whee_dialog_content_tv));
        assertEquals("Update now", text(dialog, R.id.base_whee_dialog_confirm_btn));
        assertEquals("Later", text(dialog, R.id.base_whee_dialog_cancel_tv));
        dialog.findViewById(R.id.base_whee_dialog_confirm_btn).performClick();
        dialog.findViewById(R.id.base_whee_dialog_cancel_tv).performClick();
        assertEquals(List.of("confirm", "cancel"), pressed);
    }

    @Test
    public void tipClosesItselfAfterOneAndAHalfSeconds() {
        helper.showTipWithCallback(activity, true, "Saved", new RemindDialog.TimeoutListener() {
            @Override
            public void onTimeout() {
                pressed.add("timeout");
            }
        });
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());

        shadowOf(Looper.getMainLooper()).idleFor(1400, TimeUnit.MILLISECONDS);
        assertTrue(tip.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertFalse(tip.isShowing());
        assertEquals(List.of("timeout"), pressed);
    }

    @Test
    public void loadingShowsOnceUntilDismissed() {
        helper.showLoading(activity);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.loading), text(loading, R.id.textView));
        helper.showLoadingWithMessage(activity, "Again");
        assertEquals(loading, ShadowDialog.getLatestDialog());

        helper.dismissLoading();
        assertFalse(helper.isLoadingShowing());
    }
}
