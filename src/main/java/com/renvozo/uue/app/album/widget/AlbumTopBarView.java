/*
 * A top bar with a left label, a right label and a title, built by inflating its layout into
 * itself. The constructor reads seven styled attributes by index to set the labels' visibility,
 * icons and texts. The label setters post their work to that label's message queue, so it runs
 * later on the UI thread, and a getter called right after a setter can still see the old text. The
 * title setters apply at once.
 */
package com.renvozo.uue.app.album.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.uue.R;

public final class AlbumTopBarView extends RelativeLayout {

    private TextView leftView;
    private TextView rightView;
    private TextView titleView;

    /**
     * Checked by the three-argument setRightResource before it makes the right label visible.
     */
    private boolean iconRightHidden = false;
    /**
     * Checked by the two-argument setRightResource before it makes the right label visible.
     */
    private boolean rightHidden = false;
    /**
     * View.inflate with this view as parent attaches the layout and returns this view itself.
     */
    private View rootView;

    public AlbumTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView = View.inflate(context, R.layout.album_top_bar, this);
        if (rootView != null) {
            // An empty listener still makes the bar clickable, so taps on it are consumed and do
            // not reach the views underneath.
            rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            leftView = (TextView) rootView.findViewById(R.id.top_bar_left_label);
            rightView = (TextView) rootView.findViewById(R.id.top_bar_right_label);
            titleView = (TextView) rootView.findViewById(R.id.top_bar_title);
            if (attrs != null) {
                // Indexes 0 and 1 are booleans that default to true, 2 and 4 are drawable ids that
                // default to -1, and 3, 5 and 6 are the left, right and title texts.
                TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AlbumTopBarView);

                final int leftIcon = typedArray.getResourceId(2, -1);
                final int rightIcon = typedArray.getResourceId(4, -1);
                final String leftText = typedArray.getString(3);
                final String rightText = typedArray.getString(5);
                final String titleText = typedArray.getString(6);
                final boolean leftHidden = typedArray.getBoolean(0, true);
                final boolean rightHidden = typedArray.getBoolean(1, true);

                // When the index 0 flag is true, the left label stays visible and gets its icon if
                // one was given; when it is false, the label is gone. The index 1 flag does the
                // same for the right label.
                if (leftHidden) {
                    if (leftIcon > -1) {
                        // Posted so the label's text size is settled. The icon keeps its intrinsic
                        // width but takes the text size as its height, so 42 px text gives a 42 px
                        // tall icon.
                        leftView.post(new Runnable() {

                            @Override
                            public void run() {
                                float textSize = leftView.getTextSize();
                                Drawable iconDraw = context.getResources().getDrawable(leftIcon);
                                iconDraw.setBounds(0, 0, iconDraw.getIntrinsicWidth(), (int) textSize);
                                leftView.setCompoundDrawables(iconDraw, null, null, null);
                            }
                        });
                    }
                } else {
                    leftView.setVisibility(GONE);
                }
                if (rightHidden) {
                    if (rightIcon > -1) {
                        rightView.post(new Runnable() {

                            @Override
                            public void run() {
                                float textSize = rightView.getTextSize();
                                Drawable iconDraw = context.getResources().getDrawable(rightIcon);
                                iconDraw.setBounds(0, 0, iconDraw.getIntrinsicWidth(), (int) textSize);
                                rightView.setCompoundDrawables(null, null, iconDraw, null);
                            }
                        });
                    }
                } else {
                    rightView.setVisibility(GONE);
                }
                // A missing or empty text leaves the layout's own text in place.
                if (!TextUtils.isEmpty(leftText)) {
                    leftView.setText(leftText);
                }
                if (!TextUtils.isEmpty(rightText)) {
                    rightView.setText(rightText);
                }
                if (!TextUtils.isEmpty(titleText)) {
                    titleView.setText(titleText);
                }

                // The posted runnables read only the captured ids, not the array, so recycling it
                // here does not affect them.
                typedArray.recycle();
            }
        }

    }

    public AlbumTopBarView(Context context) {
        this(context, null);
    }

    /**
     * 设置左边图标及文字说明
     *
     * @param iconId 如果不需要图标，传null即可
     */
    public final void setLeftResource(final String label, final Integer iconId) {
        // A null iconId keeps the current drawables and a null label keeps the current text.
        // Either way the left label is made visible, even if the attributes hid it.
        Runnable run = new Runnable() {

            @Override
            public void run() {
                if (iconId != null) {
                    Drawable iconDraw = getContext().getResources().getDrawable(iconId);
                    iconDraw.setBounds(0, 0, iconDraw.getIntrinsicWidth(), iconDraw.getIntrinsicHeight());
                    leftView.setCompoundDrawables(iconDraw, null, null, null);
                }

                if (label != null) {
                    leftView.setText(label);
                }

                leftView.setVisibility(View.VISIBLE);
            }
        };

        leftView.post(run);
    }

    public final void setLeftText(final String text) {
        Runnable run = new Runnable() {

            @Override
            public void run() {
                if (text != null) {
                    leftView.setText(text);
                }
                leftView.setVisibility(View.VISIBLE);
            }
        };

        leftView.post(run);
    }

    /**
     * resId is unboxed, so it must be non-null. Compound drawables are cleared first so that only
     * the background shows.
     */
    public final void setLeftBackground(final Integer resId) {

        leftView.post(new Runnable() {

            @Override
            public void run() {
                leftView.setCompoundDrawables(null, null, null, null);
                leftView.setBackgroundResource(resId);
            }
        });
    }

    /**
     * 设置右边图标及文字说明
     *
     * @param iconId 如果不需要图标，传null即可
     */
    public final void setRightResource(final String label, final Integer iconId) {
        // setCompoundDrawables replaces all four slots, so adding the icon removes any other
        // compound drawable on the right label.
        Runnable run = new Runnable() {

            @Override
            public void run() {
                if (iconId != null) {
                    Drawable iconDraw = getContext().getResources().getDrawable(iconId);
                    iconDraw.setBounds(0, 0, iconDraw.getIntrinsicWidth(), iconDraw.getIntrinsicHeight());
                    rightView.setCompoundDrawables(null, null, iconDraw, null);
                }

                if (label != null) {
                    rightView.setText(label);
                }
                if (!rightHidden) {
                    rightView.setVisibility(View.VISIBLE);
                }
            }
        };

        rightView.post(run);

    }

    /**
     * 设置右边图标及文字说明
     *
     * @param text 文字
     * @param iconId 如果不需要图标，传null即可
     * @param at 右侧图标位置
     */
    public final void setRightResource(final String text, final Integer iconId, final Alignment at) {
        // A null alignment means RIGHT_OF_TEXT, while LEFT_OF_TEXT puts the icon before the text
        // instead.
        Runnable run = new Runnable() {

            @Override
            public void run() {
                Alignment alignment = at;
                if (alignment == null) {
                    alignment = Alignment.RIGHT_OF_TEXT;
                }

                if (iconId != null) {
                    Drawable iconDraw = getContext().getResources().getDrawable(iconId);
                    iconDraw.setBounds(0, 0, iconDraw.getIntrinsicWidth(), iconDraw.getIntrinsicHeight());
                    switch (alignment) {
                        case LEFT_OF_TEXT:
                            rightView.setCompoundDrawables(iconDraw, null, null, null);
                            break;
                        case RIGHT_OF_TEXT:
                            rightView.setCompoundDrawables(null, null, iconDraw, null);
                            break;
                        default:
                            break;
                    }
                }

                if (text != null) {
                    rightView.setText(text);
                }

                if (!iconRightHidden) {
                    rightView.setVisibility(View.VISIBLE);
                }
            }
        };
        rightView.post(run);
    }

    /**
     * 设置标题文本
     *
     * @param title 标题文本
     */
    public final void setTitle(final String title) {
        // Applies immediately, unlike the label setters; a null title keeps the current one.
        if (title != null) {
            titleView.setText(title);
        }
    }

    /**
     * 设置titleView的compoundDrawables
     *
     * @param left 左
     * @param top 上
     * @param right 右
     * @param bottom 下
     */
    public final void setTitleCompoundDrawables(final Drawable left, final Drawable top, final Drawable right,
            final Drawable bottom) {
        // setCompoundDrawables draws each drawable at its own bounds, so callers must set bounds
        // first, as the label setters here do.
        titleView.setCompoundDrawables(left, top, right, bottom);
    }

    /**
     * 设置左部点击监听
     */
    public final void setOnLeftClickListener(final OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    /**
     * 设置右部点击监听
     */
    public final void setOnRightClickListener(final OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }

    public enum Alignment {
        LEFT_OF_TEXT,
        RIGHT_OF_TEXT
    }

    public void setBgDrawable(int drawableId) {
        if (rootView != null) {
            // Relies on the layout containing rLayout_bg, since findViewById returns null when the
            // id is absent.
            View bgView = rootView.findViewById(R.id.rLayout_bg);
            bgView.setBackgroundResource(drawableId);
        }
    }

    /**
     * 返回左边的文字
     */
    public String getLeftText() {
        // Reads the text as shown now, so a setter that is posted but has not yet run is not
        // reflected.
        return leftView.getText().toString();
    }

    /**
     * 返回右边的文字
     */
    public String getRightText() {
        return rightView.getText().toString();
    }

    public TextView getLeftView() {
        return leftView;
    }

    public TextView getRightView() {
        return rightView;
    }
}
