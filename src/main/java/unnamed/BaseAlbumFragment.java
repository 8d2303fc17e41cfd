/*
 * Shared base for the album screens. onCreate reads the thumbnail size and spacing and builds one
 * loading dialog for the fragment, and createImageLoader builds the Glide options from that size.
 * Subclasses use requestOptions when binding thumbnails and call showLoadingDialog and
 * dismissLoadingDialog around their loads. A pause sets a flag so that the next onResume calls the
 * subclass's refreshData; the first resume does not.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.uue.R;

public abstract class BaseAlbumFragment extends BaseImageFragment {

    
    /**
     * Pixel size from resources; it is 0 until onCreate runs.
     */
    protected int thumbnailSize;

    
    protected int thumbnailSpacing;

    
    /**
     * Null until createImageLoader runs; subclasses pass it to thumbnail loads.
     */
    protected RequestOptions requestOptions;
    
    protected Dialog loadingDialog;

    /**
     * True from onPause until the next onResume, which clears it and calls refreshData exactly
     * once.
     */
    private boolean pausedFlag = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both sizes are read as whole pixels for the current screen density.
        thumbnailSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        thumbnailSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);


        // Created once and reused for every load; the activity is passed in as the dialog's
        // context.
        loadingDialog = createLoadingDialog(getActivity(), getString(R.string.album_waiting_tips));

    }

    private static Dialog createLoadingDialog(Context context, String msg) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_loading, null);// 得到加载view

        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局

        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.loading_iv);

        // 加载动画
        AnimationDrawable animationDrawable = (AnimationDrawable) spaceshipImage.getDrawable();
        // The frame animation is started when the dialog is built, not when it is shown.
        animationDrawable.start();
        TextView tipTextView = (TextView) v.findViewById(R.id.textView);// 提示文字
        tipTextView.setText(msg);// 设置加载信息

        Dialog loadingDialog = new Dialog(context, R.style.RemindDialog);// 创建自定义样式dialog

        // The back key cancels the dialog, but a touch outside it does not.
        loadingDialog.setCancelable(true);// 可以用“返回键”取消
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
        return loadingDialog;

    }

    @Override
    public void onPause() {
        super.onPause();
        pausedFlag = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (pausedFlag) {
            pausedFlag = false;
            refreshData();
        }
    }

    @Override
    public ImageRequestManager createImageLoader() {
        // The image is overridden to a square of thumbnailSize; one placeholder image covers the
        // loading, null-source and error cases, and cached data is encoded as JPEG at quality 50.
        requestOptions = new RequestOptions()
                .placeholder(R.drawable.empty_photo)
                .fallback(R.drawable.empty_photo)
                .error(R.drawable.empty_photo)
                .override(thumbnailSize, thumbnailSize)
                .encodeFormat(Bitmap.CompressFormat.JPEG)
                .encodeQuality(50);
        // The loader is tied to this fragment.
        return ImageLoader.withFragment(this).applyRequestOptions(requestOptions);
    }

    /**
     * Returning false here is passed to BaseImageFragment; its meaning is decided there.
     */
    @Override
    public boolean shouldReleaseOnDestroy() {
        return false;
    }

    
    protected void showLoadingDialog() {
        // Shows nothing when detached or already showing, so repeated calls do not stack dialogs.
        if (getActivity() != null && isAdded()) {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }

        }
    }

    
    protected void dismissLoadingDialog() {
        // Skips the dismiss while the activity is finishing; onDestroy dismisses in that case.
        if (loadingDialog != null && loadingDialog.isShowing() && getActivity() != null && !getActivity().isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed here even if the activity is already finishing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Called only from onResume after a pause.
     */
    protected abstract void refreshData();
}
