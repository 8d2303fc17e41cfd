/*
 * Shows a non-cancelable dialog listing the permissions the user denied, with a cancel button and
 * a button that opens this app's system settings page. Both buttons dismiss the dialog first. The
 * caller's dismiss listener then runs, whichever button was pressed. The current dialog is kept in
 * a field so the button handlers can dismiss it.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.renvozo.uue.R;

import java.util.List;

public class PermissionDialogHelper {

    private CommonDialog dialog;

    public void showPermissionDialog(final Context context, List<PermissionInfo> deniedPermissions, DialogInterface.OnDismissListener listener) {
        final String message = context.getString(R.string.permission_dialog_message_not_granted, buildPermissionNames(deniedPermissions));

        showDialog(
                context,
                context.getString(R.string.permission_dialog_title_not_granted),
                message,
                R.string.permission_dialog_btn_cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                    }
                },
                R.string.permission_dialog_btn_goto_setting,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                        openAppSettings(context);
                    }
                },
                listener
        );
    }

    /**
     * Quotes the whole list once, not each name. The list [Camera, Storage] gives "Camera,
     * Storage" with one pair of quotes, and an empty list gives just the two quote marks.
     */
    private String buildPermissionNames(List<PermissionInfo> deniedPermission) {
        StringBuilder sb = new StringBuilder();
        final int lastPosition = deniedPermission.size();

        sb.append("\"");
        for (int i = 0; i < lastPosition; i++) {
            sb.append(deniedPermission.get(i).getName());
            if (i != lastPosition - 1) {
                sb.append(", ");
            }
        }
        sb.append("\"");

        return sb.toString();
    }

    private void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI makes the settings screen open on this app's own details page.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));

        // Skipped when no activity handles the intent, since startActivity would otherwise throw
        // ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Cleared so that a second dismiss call does nothing.
            dialog = null;
        }
    }

    private void showDialog(Context context, String title, String message, int btnCancelResId, View.OnClickListener listenerCancel, int btnOkResId, View.OnClickListener listenerOK, DialogInterface.OnDismissListener dismissListener) {
        dialog = DialogFactory.createStyledDialog(context, title, message, btnCancelResId, listenerCancel, btnOkResId, listenerOK);
        // Back presses and outside touches cannot close the dialog; only its buttons do.
        dialog.setCancelable(false);
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
    }
}
