/*
 * Bottom-anchored dialog that offers album, camera or cancel and reports the choice to a
 * SourceListener. Choosing the camera first checks the CAMERA permission. If the permission is
 * missing, the dialog requests it and stays open until onRequestPermissionsResult reports either
 * the camera or a cancel. onClick and onDismiss share pendingCancel so that a choice is not
 * followed by an extra onCancel.
 */
package unnamed;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renvozo.uue.R;

public class PicSourceDialog extends DialogFragment implements View.OnClickListener {

    public static final String TAG = PicSourceDialog.class.getSimpleName();

    private TextView albumSourceView;
    private TextView cameraSourceView;
    private TextView cancelView;

    private SourceListener sourceListener;

    /**
     * Set on create and cleared when a source is chosen, so dismissal without a choice (cancel
     * view, back, outside touch) reports onCancel.
     */
    private boolean pendingCancel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        pendingCancel = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout attributes on the XML root are not applied.
        View view = inflater.inflate(R.layout.dialog_pic_source_select, null);
        bindViews(view);

        setClickListeners();

        return view;
    }

    private void bindViews(View view) {
        albumSourceView = (TextView) view.findViewById(R.id.album_source_tv);
        cameraSourceView = (TextView) view.findViewById(R.id.camera_source_tv);
        cancelView = (TextView) view.findViewById(R.id.cancel_tv);

        cancelView.setSelected(true);

        // getDialog() already exists in onCreateView, so the window can be pinned to the bottom
        // edge and stretched across the full width.
        getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
    }

    private void setClickListeners() {
        albumSourceView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        cameraSourceView.setOnClickListener(this);
    }

    /**
     * With no listener set, any tap only dismisses the dialog, and onDismiss then reports nothing.
     * The cancel view has no branch of its own: it falls through to the dismiss with pendingCancel
     * still true, so onDismiss reports onCancel.
     */
    @Override
    public void onClick(View v) {
        if (sourceListener != null) {
            if (R.id.album_source_tv == v.getId()) {
                sourceListener.onAlbumSelected();
                pendingCancel = false;
            } else if (R.id.camera_source_tv == v.getId()) {
                // Cleared before the permission check, so the dismiss after a permission result
                // does not add a second onCancel to the one reported there.
                pendingCancel = false;
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Requested through the fragment so the answer arrives in this fragment's
                    // onRequestPermissionsResult. Returning here keeps the dialog shown until that
                    // answer comes.
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 1001);
                    return;
                } else {
                    sourceListener.onCameraSelected();
                }
            }
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reports cancel only for a dismissal that followed no choice, and only when a listener is
        // set.
        if (pendingCancel && sourceListener != null)
            sourceListener.onCancel();
        super.onDismiss(dialog);
    }

    public void setSourceListener(SourceListener sourceListener) {
        this.sourceListener = sourceListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), R.style.picture_select_dialog);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1001:
                // An empty result array, which occurs when the request is interrupted, counts as a
                // denial: a toast is shown and onCancel is reported directly.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // This path starts only from onClick's listener branch, so a listener was set
                    // when the request was made.
                    sourceListener.onCameraSelected();
                } else {
                    Toast.makeText(getContext(), R.string.pic_source_select_dialog_camera_permission_tip, Toast.LENGTH_SHORT).show();
                    sourceListener.onCancel();
                }
                dismissAllowingStateLoss();
                break;
        }
    }

    /**
     * onCancel covers the cancel view, a back or outside-touch dismissal, and a denied camera
     * permission.
     */
    public interface SourceListener {
        void onAlbumSelected();
        void onCameraSelected();
        void onCancel();
    }
}
