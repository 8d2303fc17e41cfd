/*
 * Base class for the app's fragments that bundles three shared services: a handler built over this
 * fragment as its MessageHandlerCallback, a DialogHelper made in the constructor, and a
 * CommonTopBar looked up in the fragment's view. Nearly every public method forwards to the top
 * bar or to the dialog helper behind a null check. When that target is missing, setters do nothing
 * and getters fall back to null, 0 or View.GONE. The expected order is onAttach, which stores the
 * host activity in mContext, then view creation, then initTopBar. onDestroyView drops the bar
 * again, and background and UI work go through ThreadPoolTaskExecutor.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.renvozo.uue.R;
import com.renvozo.uue.baseui.topbar.CommonTopBar;
import com.whee.effects.emoticon.emoji.EmojiconTextView;

/**
 * Declared abstract, so only subclasses are instantiated; they pick what to override, such as
 * handleMessage, onKeyDown and onViewCreated.
 */
public abstract class BaseFragment extends Fragment implements MessageHandlerCallback {

    /**
     * Built during field initialization with this fragment, which implements
     * MessageHandlerCallback, as its argument; it is created once per instance, and since onCreate
     * retains the instance, the same handler outlives configuration changes.
     */
    protected WeakMessageHandler mHandler = new WeakMessageHandler(this);

    /**
     * Assigned only in the constructor in this class; the null checks in the dialog methods matter
     * only if a subclass sets it to null, in which case every dialog call becomes a no-op and both
     * isShown checks return false.
     */
    protected DialogHelper mDialogHelper;

    /**
     * Null until onAttach runs; among the methods here only
     * setTopBarLeftTextViewIconWithIntrinsicSize(int) reads it, so that method needs the fragment
     * attached.
     */
    protected Context mContext;

    /**
     * This is null until initTopBar finds the bar, and again after onDestroyView. While it is null
     * every top-bar setter does nothing, and the getters return null, 0 or View.GONE.
     */
    protected CommonTopBar mTopBar;

    /**
     * The framework re-creates fragments through a public no-argument constructor, so subclasses
     * must keep one too; the dialog helper is made here so it exists before any lifecycle
     * callback.
     */
    public BaseFragment() {
        mDialogHelper = new DialogHelper();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Super runs first so the framework's own entries are in the bundle before the emptiness
        // check below.
        super.onSaveInstanceState(outState);
        // After this the saved bundle is never empty. Example: if super wrote nothing, the bundle
        // gets the single entry "BF" = true; if super wrote any key, nothing is added. A subclass
        // that adds keys after calling super may therefore also find "BF" there.
        if (outState.isEmpty()) {
            outState.putBoolean("BF", true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The support Fragment throws SuperNotCalledException when an onCreate override skips
        // super, so this call must stay.
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps this object across a configuration change, along with
        // mHandler and mDialogHelper; mTopBar is cleared in onDestroyView. The constructor does
        // not run again, and only onAttach replaces mContext.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stores the host activity itself, so mContext is an Activity context and, after a
        // configuration change, points at the new activity rather than the destroyed one.
        mContext = activity;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // getView() already returns the new view at this point, so a subclass override here is a
        // place where initTopBar can find the bar.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so that, once the view is gone, top-bar setters become no-ops
        // instead of touching the old bar; because the instance is retained, keeping the reference
        // would hold the destroyed view past the configuration change.
        mTopBar = null;
        super.onDestroyView();
    }

    protected View findViewById(int id) {
        // Returns null before the fragment's view exists and after it is destroyed, so callers
        // such as initTopBar get null rather than an exception.
        return (getView() != null) ? getView().findViewById(id) : null;
    }

    /**
     * Fragment has no key callback of its own, so this runs only when host code forwards key
     * events to it; returning false reports the key as not consumed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Default return false
        return false;
    }

    /**
     * Does nothing by default; a subclass overrides it to act on messages routed to this callback.
     */
    @Override
    public void handleMessage(Message msg) {

    }

    protected void finishActivity() {
        // getActivity() is null while detached, so the call does nothing then instead of throwing.
        if (null != getActivity()) {
            getActivity().finish();
        }
    }

    protected void runOnWorkThread(ThreadPoolTaskExecutor.PriorityTask priorityTask) {
        // Hands the task to the shared executor instance without checking the fragment's state, so
        // a task that finishes after onDestroyView should check getView() before touching views.
        ThreadPoolTaskExecutor.getInstance().execute(priorityTask);
    }

    protected void runOnUiThread(Runnable runnable) {
        // Posts through the same executor rather than through the host activity, so it needs no
        // attached activity; it does not check the fragment's state either.
        ThreadPoolTaskExecutor.getInstance().post(runnable);
    }

    protected void initTopBar() {
        // Call this after the view is created. It throws ClassCastException if the view with this
        // id is not a CommonTopBar, and leaves mTopBar null if the layout has no such id. On a
        // retained instance whose view was recreated, call it again, or mTopBar stays null.
        mTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
    }

    /**
     * Picks the color by the flag, then applies it and the enabled state to the right container.
     * Example: enable=false resolves R.color.primary_disable_text_in_theme_white and disables the
     * container; enable=true resolves R.color.top_bar_right_text and enables it. getResources()
     * runs before the setters' null checks, so this needs the fragment attached even when no bar
     * was found.
     */
    protected void setTopBarRightEnableWithTextColorChange(boolean enable) {
        setTopBarRightTextColor(getResources().getColor(enable ?
                R.color.top_bar_right_text :
                R.color.primary_disable_text_in_theme_white));
        setTopBarRightContainerEnable(enable);
    }

    /**
     * Every top-bar setter from here on follows one pattern: forward the call when mTopBar is set,
     * and do nothing otherwise. Calls made before initTopBar or after onDestroyView are dropped,
     * not queued, so state set on the bar must be applied again after the view is re-created.
     */
    public void setTopBarTitle(CharSequence text) {
        if (null != mTopBar) {
            mTopBar.setTopBarTitle(text);
        }
    }

    public void setTopBarTitleTextColor(@ColorInt int color) {
        if (null != mTopBar) {
            mTopBar.setTopBarTitleTextColor(color);
        }
    }

    /**
     * An int argument selects this overload, which passes the string resource id to the bar
     * unresolved; a CharSequence selects the one above.
     */
    public void setTopBarTitle(@StringRes int resId) {
        if (null != mTopBar) {
            mTopBar.setTopBarTitle(resId);
        }
    }

    public void setTopBarTitleMaxWidth(int width) {
        if (null != mTopBar) {
            mTopBar.setTopBarTitleMaxWidth(width);
        }
    }

    public void setTopBarTitleSingleLine(boolean singleLine) {
        if (null != mTopBar) {
            mTopBar.setTopBarTitleSingleLine(singleLine);
        }
    }

    public void setTopBarTitleEllipsize(TextUtils.TruncateAt truncateAt) {
        if (null != mTopBar) {
            mTopBar.setTopBarTitleEllipsize(truncateAt);
        }
    }

    public void setTopBarSubTitle(CharSequence text) {
        if (null != mTopBar) {
            mTopBar.setTopBarSubTitle(text);
        }
    }

    public void setTopBarSubTitle(@StringRes int resId) {
        if (null != mTopBar) {
            mTopBar.setTopBarSubTitle(resId);
        }
    }

    /**
     * Boolean form of the visibility setter; the int form further down takes View.VISIBLE,
     * View.INVISIBLE or View.GONE and goes to a separate bar method.
     */
    public void setTopBarSubTitleVisibility(boolean visible) {
        if (null != mTopBar) {
            mTopBar.setTopBarSubTitleVisibility(visible);
        }
    }

    public void setTopBarLeftContainerOnClickListener(View.OnClickListener onClickListener) {
        if (null != mTopBar) {
            mTopBar.setTopBarLeftContainerOnClickListener(onClickListener);
        }
    }

    public void setTopBarRightContainerOnClickListener(View.OnClickListener onClickListener) {
        if (null != mTopBar) {
            mTopBar.setTopBarRightContainerOnClickListener(onClickListener);
        }
    }

    public void setTopBarLeftTextView(@StringRes int resId, Drawable icon) {
        if (null != mTopBar) {
            mTopBar.setTopBarLeftTextView(resId, icon);
        }
    }

    public void setTopBarLeftTextViewDrawablePadding(int padding) {
        if (null != mTopBar) {
            mTopBar.setTopBarLeftTextViewDrawablePadding(padding);
        }
    }

    public void setTopBarRightTextViewDrawablePadding(int padding) {
        if (null != mTopBar) {
            mTopBar.setTopBarRightTextViewDrawablePadding(padding);
        }
    }

    /**
     * Unlike setTopBarRightTextView(int), this passes the resource id through, so the bar resolves
     * it.
     */
    public void setTopBarLeftTextView(@StringRes int resId) {
        if (null != mTopBar) {
            mTopBar.setTopBarLeftTextView(resId);
        }
    }

    public void setTopBarLeftTextView(CharSequence text) {
        if (null != mTopBar) {
            mTopBar.setTopBarLeftTextView(text);
        }
    }

    /**
     * Resolves the drawable here through mContext before handing it to the bar, so it needs
     * onAttach to have run; the Drawable overload further down skips this step.
     */
    public void setTopBarLeftTextViewIconWithIntrinsicSize(@DrawableRes int resId) {
        if (null != mTopBar) {
            mTopBar.setTopBarLeftTextViewIconWithIntrinsicSize(ContextCompat.getDrawable(mContext,
                                                                                         resId));
        }
    }

    public void setTopBarLeftContainerVisibility(boolean visible) {
        if (null != mTopBar) {
            mTopBar.setTopBarLeftContainerVisibility(visible);
        }
    }

    public void setTopBarRightContainerVisibility(boolean visible) {
        if (null != mTopBar) {
            mTopBar.setTopBarRightContainerVisibility(visible);
        }
    }

    public void setTopBarLeftTextViewBackground(Drawable background) {
        if (null != mTopBar) {
            mTopBar.setTopBarLeftTextViewBackground(background);
        }
    }

    public void setTopBarRightTextViewBackground(Drawable background) {
        if (null != mTopBar) {
            mTopBar.setTopBarRightTextViewBackground(background);
        }
    }

    public void setTopBarLeftContainerAlpha(float alpha) {
        if (null != mTopBar) {
            mTopBar.setTopBarLeftContainerAlpha(alpha);
        }
    }

    public void setTopBarRightContainerAlpha(float alpha) {
        if (null != mTopBar) {
            mTopBar.setTopBarRightContainerAlpha(alpha);
        }
    }

    public void setTopBarLeftContainerEnable(boolean enable) {
        if (null != mTopBar) {
            mTopBar.setTopBarLeftContainerEnable(enable);
        }
    }

    public void setTopBarRightContainerEnable(boolean enable) {
        if (null != mTopBar) {
            mTopBar.setTopBarRightContainerEnable(enable);
        }
    }

    public void setTopBarLeftTextViewIconWithIntrinsicSize(Drawable icon) {
        if (null != mTopBar) {
            mTopBar.setTopBarLeftTextViewIconWithIntrinsicSize(icon);
        }
    }

    public void setTopBarRightTextViewIconWithIntrinsicSize(Drawable icon) {
        if (null != mTopBar) {
            mTopBar.setTopBarRightTextViewIconWithIntrinsicSize(icon);
        }
    }

    /**
     * The right-side int overload passes the resource id straight to the bar, unlike the left-side
     * one, so it does not read mContext.
     */
    public void setTopBarRightTextViewIconWithIntrinsicSize(@DrawableRes int resId) {
        if (null != mTopBar) {
            mTopBar.setTopBarRightTextViewIconWithIntrinsicSize(resId);
        }
    }

    public void setTopBarLeftTextViewIcon(Drawable icon) {
        if (null != mTopBar) {
            mTopBar.setTopBarLeftTextViewIcon(icon);
        }
    }

    public void setTopBarRightTextViewIcon(Drawable icon) {
        if (null != mTopBar) {
            mTopBar.setTopBarRightTextViewIcon(icon);
        }
    }

    public void setTopBarTitleLeftIcon(Drawable icon) {
        if (null != mTopBar) {
            mTopBar.setTopBarTitleLeftIcon(icon);
        }
    }

    public void setTopBarTitleRightIcon(Drawable icon) {
        if (null != mTopBar) {
            mTopBar.setTopBarTitleRightIcon(icon);
        }
    }

    public void setTopBarRightTextView(CharSequence text) {
        if (null != mTopBar) {
            mTopBar.setTopBarRightTextView(text);
        }
    }

    /**
     * Resolves the string with getString before forwarding, which needs the fragment attached; the
     * null check comes first, so with no bar nothing is resolved.
     */
    public void setTopBarRightTextView(@StringRes int resId) {
        if (null != mTopBar) {
            mTopBar.setTopBarRightTextView(getString(resId));
        }
    }

    public void setTopBarRightTextColor(@ColorInt int color) {
        if (null != mTopBar) {
            mTopBar.setTopBarRightTextColor(color);
        }
    }

    public void setTopBarTitleLeftIconWithIntrinsicSize(Drawable icon) {
        if (null != mTopBar) {
            mTopBar.setTopBarTitleLeftIconWithIntrinsicSize(icon);
        }
    }

    public void setTopBarTitleRightIconWithIntrinsicSize(Drawable icon) {
        if (null != mTopBar) {
            mTopBar.setTopBarTitleRightIconWithIntrinsicSize(icon);
        }
    }

    public void setTopBarBackgroundColor(@ColorInt int color) {
        if (null != mTopBar) {
            mTopBar.setTopBarBackgroundColor(color);
        }
    }

    public void setTopBarLoadingHeight(int height) {
        if (null != mTopBar) {
            mTopBar.setTopBarLoadingHeight(height);
        }
    }

    public void setTopBarLoadingWidth(int width) {
        if (null != mTopBar) {
            mTopBar.setTopBarLoadingWidth(width);
        }
    }

    public void setTopBarLoadingDrawable(@DrawableRes int resId) {
        if (null != mTopBar) {
            mTopBar.setTopBarLoadingDrawable(resId);
        }
    }

    public void setTopBarLoadingVisibility(boolean visibility) {
        if (null != mTopBar) {
            mTopBar.setTopBarLoadingVisibility(visibility);
        }
    }

    public void setTopBarSecondTitleHeight(int height) {
        if (null != mTopBar) {
            mTopBar.setTopBarSecondTitleHeight(height);
        }
    }

    public void setTopBarSecondTitleWidth(int width) {
        if (null != mTopBar) {
            mTopBar.setTopBarSecondTitleWidth(width);
        }
    }

    public void setTopBarSecondTitlePadding(int left, int top, int right, int bottom) {
        if (null != mTopBar) {
            mTopBar.setTopBarSecondTitlePadding(left, top, right, bottom);
        }
    }

    public void setTopBarSecondTitleTextSize(float size) {
        if (null != mTopBar) {
            mTopBar.setTopBarSecondTitleTextSize(size);
        }
    }

    public void setTopBarSecondTitleColor(@ColorInt int color) {
        if (null != mTopBar) {
            mTopBar.setTopBarSecondTitleColor(color);
        }
    }

    public void setTopBarSecondTitleText(CharSequence text) {
        if (null != mTopBar) {
            mTopBar.setTopBarSecondTitleText(text);
        }
    }

    public void setTopBarSecondTitleText(@StringRes int resId) {
        if (null != mTopBar) {
            mTopBar.setTopBarSecondTitleText(resId);
        }
    }

    public void setTopBarSecondTitleBg(Drawable background) {
        if (null != mTopBar) {
            mTopBar.setTopBarSecondTitleBg(background);
        }
    }

    public void setTopBarSecondTitleBg(@DrawableRes int resId) {
        if (null != mTopBar) {
            mTopBar.setTopBarSecondTitleBg(resId);
        }
    }

    public void setTopBarSecondTitleVisibility(boolean visible) {
        if (null != mTopBar) {
            mTopBar.setTopBarSecondTitleVisibility(visible);
        }
    }

    /**
     * Getters mirror the setters: with no bar, the object getters return null, so callers must
     * check the result before using it.
     */
    public TextView getTopBarSecondTitleTv() {
        return (null != mTopBar) ? mTopBar.getTopBarSecondTitleTv() : null;
    }

    public EmojiconTextView getTopBarSubtitleTv() {
        return (null != mTopBar) ? mTopBar.getTopBarSubtitleTv() : null;
    }

    public EmojiconTextView getTopBarTitleTv() {
        return (null != mTopBar) ? mTopBar.getTopBarTitleTv() : null;
    }

    public TextView getTopBarLeftTv() {
        return (null != mTopBar) ? mTopBar.getTopBarLeftTv() : null;
    }

    public TextView getTopBarRightTv() {
        return (null != mTopBar) ? mTopBar.getTopBarRightTv() : null;
    }

    /**
     * Returns 0 when no bar is set; 0 is also a valid ColorInt, fully transparent black, so the
     * result alone can't tell a missing bar from a transparent color.
     */
    public int getTopBarLeftTvColor() {
        return (null != mTopBar) ? mTopBar.getTopBarLeftTvColor() : 0;
    }

    public int getTopBarRightTvColor() {
        return (null != mTopBar) ? mTopBar.getTopBarRightTvColor() : 0;
    }

    public int getTopBarTitleTvColor() {
        return (null != mTopBar) ? mTopBar.getTopBarTitleTvColor() : 0;
    }

    public int getTopBarSubTitleTvColor() {
        return (null != mTopBar) ? mTopBar.getTopBarSubTitleTvColor() : 0;
    }

    /**
     * Sizes likewise return 0 without a bar, the same value a zero-size view gives, so a 0 result
     * does not prove the bar is absent.
     */
    public int getTopBarLeftTvWidth() {
        return (null != mTopBar) ? mTopBar.getTopBarLeftTvWidth() : 0;
    }

    public int getTopBarLeftTvHeight() {
        return (null != mTopBar) ? mTopBar.getTopBarLeftTvHeight() : 0;
    }

    public int getTopBarRightTvWidth() {
        return (null != mTopBar) ? mTopBar.getTopBarRightTvWidth() : 0;
    }

    public int getTopBarRightTvHeight() {
        return (null != mTopBar) ? mTopBar.getTopBarRightTvHeight() : 0;
    }

    public int getTopBarTitleWidth() {
        return (null != mTopBar) ? mTopBar.getTopBarTitleWidth() : 0;
    }

    public int getTopBarTitleHeight() {
        return (null != mTopBar) ? mTopBar.getTopBarTitleHeight() : 0;
    }

    public int getTopBarSubtitleWidth() {
        return (null != mTopBar) ? mTopBar.getTopBarSubtitleWidth() : 0;
    }

    public int getTopBarSubtitleHeight() {
        return (null != mTopBar) ? mTopBar.getTopBarSubtitleHeight() : 0;
    }

    public CharSequence getTopBarTitle() {
        return (null != mTopBar) ? mTopBar.getTopBarTitle() : null;
    }

    public CharSequence getTopBarSubTitle() {
        return (null != mTopBar) ? mTopBar.getTopBarSubTitle() : null;
    }

    public CharSequence getTopBarLeftText() {
        return (null != mTopBar) ? mTopBar.getTopBarLeftText() : null;
    }

    public CharSequence getTopBarRightText() {
        return (null != mTopBar) ? mTopBar.getTopBarRightText() : null;
    }

    public void setTopBarLeftContainerVisibility(int visibility) {
        if (null != mTopBar) {
            mTopBar.setTopBarLeftContainerVisibility(visibility);
        }
    }

    /**
     * Reports View.GONE when there is no bar, so a missing bar reads the same as a hidden
     * container.
     */
    public int getTopBarLeftContainerVisibility() {
        return (null != mTopBar) ? mTopBar.getTopBarLeftContainerVisibility() : View.GONE;
    }

    /**
     * Text-and-icon overload; its counterpart setTopBarLeftTextView(int, Drawable) above takes a
     * string resource instead.
     */
    public void setTopBarLeftTextView(CharSequence text, Drawable icon) {
        if (null != mTopBar) {
            mTopBar.setTopBarLeftTextView(text, icon);
        }
    }

    public void setTopBarRightContainerVisibility(int visibility) {
        if (null != mTopBar) {
            mTopBar.setTopBarRightContainerVisibility(visibility);
        }
    }

    public int getTopBarRightContainerVisibility() {
        return (null != mTopBar) ? mTopBar.getTopBarRightContainerVisibility() : View.GONE;
    }

    public void setTopBarRightTextView(CharSequence text, Drawable icon) {
        if (null != mTopBar) {
            mTopBar.setTopBarRightTextView(text, icon);
        }
    }

    public void setTopBarTitleVisibility(int visibility) {
        if (null != mTopBar) {
            mTopBar.setTopBarTitleVisibility(visibility);
        }
    }

    public void setTopBarSubTitleVisibility(int visibility) {
        if (null != mTopBar) {
            mTopBar.setTopBarSubTitleVisibility(visibility);
        }
    }

    /**
     * The title and subtitle visibility getters also report View.GONE without a bar.
     */
    public int getTopBarTitleVisibility() {
        return (null != mTopBar) ? mTopBar.getTopBarTitleVisibility() : View.GONE;
    }

    public int getTopBarSubTitleVisibility() {
        return (null != mTopBar) ? mTopBar.getTopBarSubTitleVisibility() : View.GONE;
    }

    public void setTopBarSubTitleMaxWidth(int width) {
        if (null != mTopBar) {
            mTopBar.setTopBarSubTitleMaxWidth(width);
        }
    }

    public void setTopBarSubTitleEllipsize(TextUtils.TruncateAt truncateAt) {
        if (null != mTopBar) {
            mTopBar.setTopBarSubTitleEllipsize(truncateAt);
        }
    }

    public void setTopBarLeftContainerPadding(int left, int top, int right, int bottom) {
        if (null != mTopBar) {
            mTopBar.setTopBarLeftContainerPadding(left, top, right, bottom);
        }
    }

    public void setTopBarRightContainerPadding(int left, int top, int right, int bottom) {
        if (null != mTopBar) {
            mTopBar.setTopBarRightContainerPadding(left, top, right, bottom);
        }
    }

    public void setTopBarTitlePadding(int left, int top, int right, int bottom) {
        if (null != mTopBar) {
            mTopBar.setTopBarTitlePadding(left, top, right, bottom);
        }
    }

    public void setTopBarSubTitlePadding(int left, int top, int right, int bottom) {
        if (null != mTopBar) {
            mTopBar.setTopBarSubTitlePadding(left, top, right, bottom);
        }
    }

    public void setTopBarTitleAlpha(float alpha) {
        if (null != mTopBar) {
            mTopBar.setTopBarTitleAlpha(alpha);
        }
    }

    public void setTopBarSubTitleAlpha(float alpha) {
        if (null != mTopBar) {
            mTopBar.setTopBarSubTitleAlpha(alpha);
        }
    }

    public void setTopBarLeftTextSize(float size) {
        if (null != mTopBar) {
            mTopBar.setTopBarLeftTextSize(size);
        }
    }

    public void setTopBarTitleTextSize(float size) {
        if (null != mTopBar) {
            mTopBar.setTopBarTitleTextSize(size);
        }
    }

    public void setTopBarSubTitleTextSize(float size) {
        if (null != mTopBar) {
            mTopBar.setTopBarSubTitleTextSize(size);
        }
    }

    public void setTopBarRightTextSize(float size) {
        if (null != mTopBar) {
            mTopBar.setTopBarRightTextSize(size);
        }
    }

    public void setTopBarLeftTextColor(@ColorInt int color) {
        if (null != mTopBar) {
            mTopBar.setTopBarLeftTextColor(color);
        }
    }

    public void setTopBarSubTitleTextColor(@ColorInt int color) {
        if (null != mTopBar) {
            mTopBar.setTopBarSubTitleTextColor(color);
        }
    }

    public void setTopBarTitleTextViewDrawablePadding(int padding) {
        if (null != mTopBar) {
            mTopBar.setTopBarTitleTextViewDrawablePadding(padding);
        }
    }

    public void setTopBarSubtitleSingleLine(boolean singleLine) {
        if (null != mTopBar) {
            mTopBar.setTopBarSubtitleSingleLine(singleLine);
        }
    }

    /**
     * Dialog methods take the Context explicitly rather than using mContext, so the caller decides
     * which context hosts the dialog; each forwards to the helper and does nothing if the helper
     * is null.
     */
    public void showLoadingDialog(Context context) {
        if (null != mDialogHelper) {
            mDialogHelper.showLoading(context);
        }
    }

    /**
     * Each added parameter maps to a differently named helper method: a message goes to
     * showLoadingWithMessage, canCancel to showLoadingCancelable and a dismiss listener to
     * showLoadingWithListener.
     */
    public void showLoadingDialog(Context context, CharSequence message) {
        if (null != mDialogHelper) {
            mDialogHelper.showLoadingWithMessage(context, message);
        }
    }

    public void showLoadingDialog(Context context, CharSequence message, boolean canCancel) {
        if (null != mDialogHelper) {
            mDialogHelper.showLoadingCancelable(context, message, canCancel);
        }
    }

    public void showLoadingDialog(Context context, CharSequence message, boolean canCancel,
            DialogInterface.OnDismissListener listener) {
        if (null != mDialogHelper) {
            mDialogHelper.showLoadingWithListener(context, message, canCancel, listener);
        }
    }

    /**
     * The circle variants go to the helper's showRemind family, and isCircleLoadingDialogShown and
     * dismissCircleDialog query and close through isRemindShowing and dismissRemind.
     */
    public void showCircleLoadingDialog(Context context) {
        if (null != mDialogHelper) {
            mDialogHelper.showRemind(context);
        }
    }

    public void showCircleLoadingDialog(Context context, boolean isTranslucent) {
        if (null != mDialogHelper) {
            mDialogHelper.showRemindCancelable(context, isTranslucent);
        }
    }

    public void showCircleLoadingDialog(Context context, boolean isTranslucent,
            DialogInterface.OnDismissListener listener) {
        if (null != mDialogHelper) {
            mDialogHelper.showRemindWithListener(context, isTranslucent, listener);
        }
    }

    /**
     * Short-circuits to false when the helper is null, so the helper is never queried then.
     */
    public boolean isLoadingDialogShown() {
        return null != mDialogHelper && mDialogHelper.isLoadingShowing();
    }

    /**
     * Goes to dismissLoading, the helper call paired by name with the showLoading calls that
     * showLoadingDialog makes.
     */
    public void dismissLoadingDialog() {
        if (null != mDialogHelper) {
            mDialogHelper.dismissLoading();
        }
    }

    public void showRemindDialog(Context context, boolean transformBackground,
            CharSequence message) {
        // Despite its name, this goes to the helper's showTip methods, not to showRemind, which
        // the circle loading dialogs use; transformBackground is passed through as given.
        if (null != mDialogHelper) {
            mDialogHelper.showTip(context, transformBackground, message);
        }
    }

    public void showRemindDialog(Context context, boolean transformBackground,
            CharSequence message, RemindDialog.TimeoutListener timeoutListener) {
        // Same as above plus a RemindDialog.TimeoutListener, routed to showTipWithCallback.
        if (null != mDialogHelper) {
            mDialogHelper.showTipWithCallback(context, transformBackground, message, timeoutListener);
        }
    }

    public void showDialogWithSingleButton(Context context, CharSequence title, CharSequence message,
            CharSequence textButton, View.OnClickListener onClickListener,
            boolean isTranslucent) {
        // Single-button dialog with a title, routed to showThreeButtonAlertCancelable; arguments
        // pass in the same order, with isTranslucent last.
        if (null != mDialogHelper) {
            mDialogHelper.showThreeButtonAlertCancelable(context, title, message, textButton, onClickListener,
                                                         isTranslucent);
        }
    }

    public void showNoTitleDialogWithSingleButton(
            Context context, CharSequence message, CharSequence textButton,
            View.OnClickListener onClickListener, boolean isTranslucent) {
        // The same without a title, routed to showTwoButtonAlertCancelable; the helper's method
        // names do not match the button counts here, so go by this mapping when changing either
        // side.
        if (null != mDialogHelper) {
            mDialogHelper.showTwoButtonAlertCancelable(context, message, textButton, onClickListener, isTranslucent);
        }
    }

    public void showDialog(Context context, CharSequence title, CharSequence message,
            View.OnClickListener cancelClickListener) {
        if (null != mDialogHelper) {
            // Only a cancel listener is given; routed to showTwoButtonAlert.
            mDialogHelper.showTwoButtonAlert(context, title, message, cancelClickListener);
        }
    }

    public void showDialog(Context context, CharSequence title, CharSequence message,
            CharSequence cancelText, View.OnClickListener cancelClickListener,
            CharSequence confirmText) {
        if (null != mDialogHelper) {
            // Adds button texts but no confirm listener; routed to showThreeButtonAlert.
            mDialogHelper.showThreeButtonAlert(context, title, message, cancelText, cancelClickListener, confirmText);
        }
    }

    /**
     * 显示一个拥有左右两个按钮提示弹窗
     *
     * @param context                  上下文
     * @param title                    标题
     * @param message                  内容
     * @param cancelText               左按钮显示文案
     * @param cancelClickListener      左按钮点击回调
     * @param confirmText              右按钮文案
     * @param confirmBtnClickListener  右按钮点击回调
     */
    public void showDialog(Context context, CharSequence title, CharSequence message,
            CharSequence cancelText,
            View.OnClickListener cancelClickListener, CharSequence confirmText,
            View.OnClickListener confirmBtnClickListener) {
        if (null != mDialogHelper) {
            // Routed to showFourButtonAlert with arguments in the same order.
            mDialogHelper.showFourButtonAlert(context, title, message, cancelText, cancelClickListener, confirmText,
                                              confirmBtnClickListener);
        }
    }

    /**
     * 显示一个拥有左右两个按钮提示弹窗
     *
     * @param context                  上下文
     * @param title                    标题
     * @param message                  内容
     * @param cancelText               左按钮显示文案
     * @param cancelClickListener      左按钮点击回调
     * @param confirmText              右按钮文案
     * @param confirmBtnClickListener  右按钮点击回调
     * @param canCancel                是否可取消
     */
    public void showDialog(Context context, CharSequence title, CharSequence message,
            CharSequence cancelText,
            View.OnClickListener cancelClickListener, CharSequence confirmText,
            View.OnClickListener confirmBtnClickListener, boolean canCancel) {
        if (null != mDialogHelper) {
            // Same as the overload above with canCancel appended, routed to
            // showFourButtonAlertCancelable.
            mDialogHelper.showFourButtonAlertCancelable(context, title, message, cancelText, cancelClickListener,
                                                        confirmText,
                                                        confirmBtnClickListener, canCancel);
        }
    }

    public void showDialogNoTitle(Context context,
            CharSequence message, CharSequence leftText,
            View.OnClickListener leftClickListener, CharSequence rightText,
            View.OnClickListener rightClickListener) {
        if (null != mDialogHelper) {
            // No-title dialog routed to showAlertWithSecondaryButton, with the left text and
            // listener passed before the right ones.
            mDialogHelper.showAlertWithSecondaryButton(context, message, leftText, leftClickListener, rightText,
                                                       rightClickListener);
        }
    }

    public boolean isCircleLoadingDialogShown() {
        // False when the helper is null; otherwise it reports isRemindShowing, the helper query
        // paired by name with the showRemind calls that showCircleLoadingDialog makes.
        return null != mDialogHelper && mDialogHelper.isRemindShowing();
    }

    public void dismissDialog() {
        if (null != mDialogHelper) {
            // Forwards to dismissAlert; loading and circle dialogs have their own dismiss methods,
            // dismissLoadingDialog and dismissCircleDialog.
            mDialogHelper.dismissAlert();
        }
    }

    public void dismissCircleDialog() {
        if (null != mDialogHelper) {
            // Forwards to dismissRemind, the helper call paired by name with
            // showCircleLoadingDialog.
            mDialogHelper.dismissRemind();
        }
    }
}
