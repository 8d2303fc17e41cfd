/*
 * Shows whether camera and location permissions are granted and lets the user request them. The
 * constructor inflates the layout, looks up the views, paints the current state, then attaches
 * listeners, in that order since each step uses the views found before it. The grant button closes
 * the dialog and requests camera plus both location permissions; each result refreshes the state
 * and, when some were granted, reports them to ResultCallback as granted arrays. The dialog
 * dismisses itself once camera and location are both granted.
 */
package unnamed;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.uue.R;

import java.util.List;

public class PermissionDialog extends Dialog {
    /**
     * Set only by the two-argument constructor, and only after the themed constructor has run;
     * with the other constructor it stays null and notifyResult reports nothing.
     */
    private ResultCallback resultCallback;
    private Button grantButton;
    private ImageView closeView;
    private TextView cameraStateView;
    private TextView locationStateView;


    public PermissionDialog(@NonNull Context context, ResultCallback resultCallback) {
        this(context, R.style.common_dialog);
        this.resultCallback = resultCallback;
    }

    public PermissionDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_permission);
        bindViews();
        // If both permissions are already granted, refreshGrantState calls dismiss here, before
        // the dialog has ever been shown.
        updateStateOnCreate();
        bindListeners();

    }

    private void bindViews() {
        closeView = (ImageView) findViewById(R.id.permission_close_iv);
        cameraStateView = (TextView) findViewById(R.id.permission_camera_grant_state_tv);
        locationStateView = (TextView) findViewById(R.id.permission_location_grant_state_tv);
        grantButton = (Button) findViewById(R.id.permission_grant_btn);
    }

    private void updateStateOnCreate() {
        refreshGrantState();
    }

    private void bindListeners() {
        grantButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The dialog is closed before the request runs; the callbacks below still update
                // its views while it is hidden.
                PermissionDialog.this.dismiss();
                // Both location permissions are asked for, though refreshGrantState counts
                // location as granted when either one is.
                String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                PermissionDialog.this.requestPermissions(permissions, new PermissionCallback() {
                    @Override
                    public void onAllGranted(List<PermissionInfo> grantedPermissions, boolean allGranted) {
                        notifyResult(grantedPermissions);
                        refreshGrantState();
                    }

                    @Override
                    public void onAllDenied(List<PermissionInfo> deniedPermissions) {
                        refreshGrantState();
                    }

                    @Override
                    public void onResult(List<PermissionInfo> grantedPermissions, List<PermissionInfo> deniedPermissions) {
                        notifyResult(grantedPermissions);
                        refreshGrantState();
                    }
                });

            }
        });

        closeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PermissionDialog.this.dismiss();
            }
        });
    }

    private void notifyResult(List<PermissionInfo> grantedPermissions) {
        if (grantedPermissions != null) {
            // Parallel arrays: index i holds the i-th granted permission name and 0, the
            // PackageManager.PERMISSION_GRANTED value; an empty list yields empty arrays that are
            // still delivered.
            String[] permissions = new String[grantedPermissions.size()];
            int[] grantResults = new int[grantedPermissions.size()];
            for (int i = 0; i < grantedPermissions.size(); i++) {
                permissions[i] = grantedPermissions.get(i).getName();
                grantResults[i] = 0;
            }
            if (resultCallback != null) {
                resultCallback.onResult(permissions, grantResults);
            }
        }
    }

    /**
     * Protected, so a subclass can replace how permissions are requested; the default goes through
     * PermissionRequester.
     */
    protected void requestPermissions(String[] permissions, PermissionCallback callback) {
        PermissionRequester.request(permissions, callback);
    }

    private void refreshGrantState() {
        boolean isCameraGranted = PermissionRequester.isGranted(Manifest.permission.CAMERA);
        // Either fine or coarse location counts as granted, so coarse alone shows the location row
        // with the granted text.
        boolean isLocationGranted = PermissionRequester.isGranted(Manifest.permission.ACCESS_FINE_LOCATION) || PermissionRequester.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);

        if (isCameraGranted) {
            cameraStateView.setText(R.string.permission_camera_granted);
            cameraStateView.setBackgroundResource(R.drawable.permission_grant_state_green_bg_select);
        } else {
            cameraStateView.setText(R.string.permission_camera_not_granted);
            cameraStateView.setBackgroundResource(R.drawable.permission_grant_state_grey_bg_nomal);
        }

        if (isLocationGranted) {
            locationStateView.setText(R.string.permission_location_granted);
            locationStateView.setBackgroundResource(R.drawable.permission_grant_state_green_bg_select);
        } else {
            locationStateView.setText(R.string.permission_location_not_granted);
            locationStateView.setBackgroundResource(R.drawable.permission_grant_state_grey_bg_nomal);
        }
        // Requires both rows granted; with camera granted and only coarse location granted, this
        // still dismisses.
        if (isCameraGranted && isLocationGranted) {
            dismiss();
        }
    }

    public interface ResultCallback {
        void onResult(@NonNull String[] permissions, @NonNull int[] grantResults);
    }
}
