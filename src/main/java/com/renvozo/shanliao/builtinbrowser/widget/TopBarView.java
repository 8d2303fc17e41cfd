/*
 * Builds a browser top bar from an inflated layout: a toolbar holding left, left-sub and right
 * text labels, a title label and a progress bar. The constructor reads optional XML attributes to
 * set the text, color, compound icons and visibility, and the public setters change the same
 * labels at runtime. Most icon and text setters post their work to a label's message queue, so
 * their effect lands after the call returns, while the hide/show and title calls act at once.
 * Three hidden flags record what callers asked to hide, and the right flag stops setRightResource
 * from making a hidden right label visible again.
 */
package com.renvozo.shanliao.builtinbrowser.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvozo.uue.R;

public final class TopBarView extends FrameLayout {
    private Toolbar toolBar;
    private TextView leftLabel;
    private TextView leftSubLabel;
    private TextView rightLabel;
    private TextView titleLabel;
    private ProgressBar progressBar;
    /**
     * Set from the is_left_image_visible attribute and by hideLeft/showLeft; nothing else in this
     * class reads it.
     */
    private boolean leftImageHidden = false;
    /**
     * Guards hideLeftSub and showLeftSub so that each changes visibility only when the state
     * actually flips.
     */
    private boolean leftSubImageHidden = false;
    /**
     * Read inside both setRightResource runnables: while it is true, setting a right icon or text
     * leaves the label gone.
     */
    private boolean rightImageHidden = false;

    public TopBarView(Context context) {
        this(context, null);
    }

    /**
     * The title shares the one color with the three side labels.
     */
    public final void setTextColor(int color) {
        this.leftLabel.setTextColor(color);
        this.leftSubLabel.setTextColor(color);
        this.rightLabel.setTextColor(color);
        this.titleLabel.setTextColor(color);
    }

    /**
     * With null attrs, as from the one-argument constructor, only the layout is inflated and the
     * label references are found, so the labels keep whatever the layout defines.
     */
    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(0, 0, 0, 0);

        // Passing this as root attaches the layout and returns the root, so view is this bar
        // itself and the lookups below search its children.
        final View view = inflate(context, R.layout.built_in_browser_top_bar, this);
        if (view != null) {
            // Consume clicks so they do not fall through to views below the bar.
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                }
            });
            this.toolBar = (Toolbar) view.findViewById(R.id.top_tool_bar);
            this.leftLabel = (TextView) view.findViewById(R.id.top_bar_left_label);
            this.leftSubLabel = (TextView) view.findViewById(R.id.top_bar_left_sub_label);
            this.rightLabel = (TextView) view.findViewById(R.id.top_bar_right_label);
            this.titleLabel = (TextView) view.findViewById(R.id.top_bar_title);
            this.progressBar = (ProgressBar) view.findViewById(R.id.top_bar_progressbar);
            if (attrs != null) {
                TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopBarView);
                // A missing attribute gives -1, which the checks below treat as "no icon".
                final int leftImageRes = typedArray.getResourceId(R.styleable.TopBarView_left_image_src, -1);
                final int rightImageRes = typedArray.getResourceId(R.styleable.TopBarView_right_image_src, -1);
                final int leftSubImageRes = typedArray.getResourceId(R.styleable.TopBarView_left_sub_image_src, -1);
                final String leftText = typedArray.getString(R.styleable.TopBarView_left_label);
                final String leftSubText = typedArray.getString(R.styleable.TopBarView_left_sub_label);
                final String rightText = typedArray.getString(R.styleable.TopBarView_right_label);
                final String titleText = typedArray.getString(R.styleable.TopBarView_titleName);
                // Each label is shown by default when its visibility attribute is absent.
                boolean leftVisible = typedArray.getBoolean(R.styleable.TopBarView_is_left_image_visible, true);
                boolean rightVisible = typedArray.getBoolean(R.styleable.TopBarView_is_right_image_visible, true);
                boolean leftSubVisible = typedArray.getBoolean(R.styleable.TopBarView_is_left_sub_image_visible, true);
                this.leftImageHidden = (!leftVisible);
                this.leftSubImageHidden = (!leftSubVisible);
                this.rightImageHidden = (!rightVisible);
                // With no text_color attribute the default -1 is the ARGB int 0xFFFFFFFF, so all
                // labels turn opaque white.
                setTextColor(typedArray.getInt(R.styleable.TopBarView_text_color, -1));
                if (leftImageRes > -1) {
                    final Drawable leftDrawable = context.getResources().getDrawable(leftImageRes);
                    if (leftDrawable != null) {
                        // setCompoundDrawables draws with the drawable's current bounds, so they
                        // are set to the intrinsic size first; the work is posted to the label's
                        // queue and runs after construction returns.
                        this.leftLabel.post(new Runnable() {
                            public void run() {
                                leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
                                TopBarView.this.leftLabel.setCompoundDrawables(leftDrawable, null, null, null);
                            }
                        });
                    }
                }
                // Visibility is applied directly rather than posted, so it takes effect before the
                // posted icon assignment.
                if (leftVisible) {
                    TopBarView.this.leftLabel.setVisibility(VISIBLE);
                } else {
                    TopBarView.this.leftLabel.setVisibility(GONE);
                }
                if (leftSubImageRes > -1) {
                    final Drawable leftSubDrawable = context.getResources().getDrawable(leftSubImageRes);
                    if (leftSubDrawable != null) {
                        this.leftSubLabel.post(new Runnable() {
                            public void run() {
                                leftSubDrawable.setBounds(0, 0, leftSubDrawable.getIntrinsicWidth(), leftSubDrawable.getIntrinsicHeight());
                                TopBarView.this.leftSubLabel.setCompoundDrawables(leftSubDrawable, null, null, null);
                            }
                        });
                    }
                }
                if (leftSubVisible) {
                    TopBarView.this.leftSubLabel.setVisibility(VISIBLE);
                } else {
                    TopBarView.this.leftSubLabel.setVisibility(GONE);
                }
                if (rightImageRes > -1) {
                    final Drawable drawable = context.getResources().getDrawable(rightImageRes);
                    if (drawable != null) {
                        this.rightLabel.post(new Runnable() {
                            public void run() {
                                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                                // The right label's icon goes in the end slot, after its text.
                                TopBarView.this.rightLabel.setCompoundDrawables(null, null, drawable, null);
                            }
                        });
                    }
                }
                if (rightVisible) {
                    TopBarView.this.rightLabel.setVisibility(VISIBLE);
                } else {
                    TopBarView.this.rightLabel.setVisibility(GONE);
                }
                // Empty or absent strings leave the layout's own text in place.
                if (!TextUtils.isEmpty(leftText)) {
                    this.leftLabel.setText(leftText);
                }
                if (!TextUtils.isEmpty(leftSubText)) {
                    this.leftSubLabel.setText(leftSubText);
                }
                if (!TextUtils.isEmpty(rightText)) {
                    this.rightLabel.setText(rightText);
                }
                if (!TextUtils.isEmpty(titleText)) {
                    this.titleLabel.setText(titleText);
                }
                // Recycling here is possible because the posted runnables captured the values
                // already read, not the array.
                typedArray.recycle();
            }
        }
    }

    /**
     * Both arguments are optional: a null resId keeps the current left icon and a null text keeps
     * the current text. The icon is loaded and sized inside the posted runnable, on the label's
     * queue.
     */
    public final void setLeftResource(final String text, final Integer resId) {
        this.leftLabel.post(new Runnable() {
            public void run() {
                if (resId != null) {
                    TopBarView.this.leftLabel.getTextSize();
                    Drawable drawable = TopBarView.this.getContext().getResources().getDrawable(resId);
                    if (drawable != null) {
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        TopBarView.this.leftLabel.setCompoundDrawables(drawable, null, null, null);
                    }
                }
                if (text != null) {
                    TopBarView.this.leftLabel.setText(text);
                }
            }
        });
    }

    public final void setLeftText(final String text) {
        this.leftLabel.post(new Runnable() {
            public void run() {
                if (text != null) {
                    TopBarView.this.leftLabel.setText(text);
                }
            }
        });
    }

    /**
     * resId is unboxed only when the runnable runs, so a null value throws there rather than at
     * the call. Clearing the compound drawables first leaves the background as the only image on
     * the label.
     */
    public final void setLeftBackground(final Integer resId) {
        this.leftLabel.post(new Runnable() {
            public void run() {
                TopBarView.this.leftLabel.setCompoundDrawables(null, null, null, null);
                TopBarView.this.leftLabel.setBackgroundResource(resId);
            }
        });
    }

    /**
     * Unlike hideLeftSub there is no check of the current flag, so repeated calls just set GONE
     * again.
     */
    public final void hideLeft() {
        this.leftImageHidden = true;
        this.leftLabel.setVisibility(GONE);
    }

    public final void showLeft() {
        this.leftImageHidden = false;
        this.leftLabel.setVisibility(VISIBLE);
    }

    /**
     * Posts to the left label's queue, and that runnable posts again to the left-sub label for the
     * icon, so the text is set one queue pass before the icon appears.
     */
    public final void setLeftSubResource(final String text, final Integer resId) {
        this.leftLabel.post(new Runnable() {
            public void run() {
                if (resId != null) {
                    TopBarView.this.leftSubLabel.post(new Runnable() {
                        public void run() {
                            TopBarView.this.leftSubLabel.getTextSize();
                            Drawable drawable = TopBarView.this.getContext().getResources().getDrawable(resId);
                            if (drawable != null) {
                                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                                TopBarView.this.leftSubLabel.setCompoundDrawables(drawable, null, null, null);
                            }
                        }
                    });
                }
                if (text != null) {
                    TopBarView.this.leftSubLabel.setText(text);
                }
            }
        });
    }

    public final void setLeftSubText(final String text) {
        this.leftSubLabel.post(new Runnable() {
            public void run() {
                if (text != null) {
                    TopBarView.this.leftSubLabel.setText(text);
                }
            }
        });
    }

    public final void setLeftSubBackground(final Integer resId) {
        this.leftSubLabel.post(new Runnable() {
            public void run() {
                TopBarView.this.leftSubLabel.setCompoundDrawables(null, null, null, null);
                TopBarView.this.leftSubLabel.setBackgroundResource(resId);
            }
        });
    }

    /**
     * Acts only on a flag change; a second call in a row does nothing.
     */
    public final void hideLeftSub() {
        if (!this.leftSubImageHidden) {
            this.leftSubImageHidden = true;
            this.leftSubLabel.setVisibility(GONE);
        }
    }

    public final void showLeftSub() {
        if (this.leftSubImageHidden) {
            this.leftSubImageHidden = false;
            this.leftSubLabel.setVisibility(VISIBLE);
            // Asks for a new layout pass so the bar is re-measured with the sub label present.
            this.leftSubLabel.requestLayout();
        }
    }

    public final void hideRight() {
        this.rightImageHidden = true;
        this.rightLabel.setVisibility(GONE);
    }

    public final void showRight() {
        this.rightImageHidden = false;
        this.rightLabel.setVisibility(VISIBLE);
    }

    /**
     * The icon goes after the text, and the label is made visible again only when hideRight has
     * not been called, so a caller's hide survives icon and text updates.
     */
    public final void setRightResource(final String text, final Integer resId) {
        this.rightLabel.post(new Runnable() {
            public void run() {
                if (resId != null) {
                    TopBarView.this.rightLabel.getTextSize();
                    Drawable drawable = TopBarView.this.getContext().getResources().getDrawable(resId);
                    if (drawable != null) {
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        TopBarView.this.rightLabel.setCompoundDrawables(null, null, drawable, null);
                    }
                }
                if (text != null) {
                    TopBarView.this.rightLabel.setText(text);
                }
                if (!TopBarView.this.rightImageHidden) {
                    TopBarView.this.rightLabel.setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * A null imagePosition falls back to RIGHT_OF_TEXT, giving the same result as the two-argument
     * overload; LEFT_OF_TEXT instead puts the icon in the start slot before the text.
     */
    public final void setRightResource(final String text, final Integer resId, final ImagePosition imagePosition) {
        this.rightLabel.post(new Runnable() {
            public void run() {
                ImagePosition position = imagePosition;
                if (position == null) {
                    position = ImagePosition.RIGHT_OF_TEXT;
                }
                if (resId != null) {
                    Drawable drawable = TopBarView.this.getContext().getResources().getDrawable(resId);
                    if (drawable != null) {
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        switch (position) {
                            case LEFT_OF_TEXT:
                                TopBarView.this.rightLabel.setCompoundDrawables(drawable, null, null, null);
                                break;
                            case RIGHT_OF_TEXT:
                                TopBarView.this.rightLabel.setCompoundDrawables(null, null, drawable, null);
                                break;
                        }
                    }
                }
                if (text != null) {
                    TopBarView.this.rightLabel.setText(text);
                }
                if (!TopBarView.this.rightImageHidden) {
                    TopBarView.this.rightLabel.setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * A null title leaves the current one; unlike the label setters this runs immediately, so it
     * must be called on the UI thread.
     */
    public final void setTitle(String title) {
        if (title != null) {
            this.titleLabel.setText(title);
        }
    }

    /**
     * The drawables are used as passed, so callers must set their bounds first or they take up no
     * space.
     */
    public final void setTitleCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        this.titleLabel.setCompoundDrawables(left, top, right, bottom);
    }

    public final void setOnLeftClickListener(OnClickListener listener) {
        this.leftLabel.setOnClickListener(listener);
    }

    public final void setOnRightClickListener(OnClickListener listener) {
        this.rightLabel.setOnClickListener(listener);
    }

    public final void setOnLeftSubClickListener(OnClickListener listener) {
        this.leftSubLabel.setOnClickListener(listener);
    }

    public void setTopBarBackgroundResource(int resId) {
        this.toolBar.setBackgroundResource(resId);
    }

    /**
     * The progress drawable must be a LayerDrawable whose first layer is a GradientDrawable, or
     * the casts throw ClassCastException; SRC_OVER tints that first layer with the same color so
     * it matches the bar.
     */
    public void setTopBarBackgroundColor(int color) {
        this.toolBar.setBackgroundColor(color);
        ((GradientDrawable) ((LayerDrawable) this.progressBar.getProgressDrawable())
                .getDrawable(0)).setColorFilter(color, PorterDuff.Mode.SRC_OVER);
    }

    /**
     * Returns the label's current text as a String; an empty label gives an empty string.
     */
    public String getLeftText() {
        return this.leftLabel.getText().toString();
    }

    public String getLeftSubText() {
        return this.leftSubLabel.getText().toString();
    }

    public String getRightText() {
        return this.rightLabel.getText().toString();
    }

    /**
     * Exposes the label itself, so changes made through it bypass the hidden flags kept by this
     * class.
     */
    public TextView getLeftView() {
        return leftLabel;
    }

    public TextView getLeftSubView() {
        return leftSubLabel;
    }

    public TextView getRightView() {
        return rightLabel;
    }

    public Toolbar getToolBar() {
        return toolBar;
    }

    /**
     * Exactly 100 hides the bar; any other value shows it and sets the progress, e.g. 42 makes it
     * visible at 42, while values above 100 keep it visible and ProgressBar clamps them to its
     * maximum.
     */
    public void setProgress(int progress) {
        if (progress == 100) {
            this.progressBar.setVisibility(GONE);
        } else {
            if (this.progressBar.getVisibility() != VISIBLE) {
                this.progressBar.setVisibility(VISIBLE);
            }
            this.progressBar.setProgress(progress);
        }
    }

    /**
     * Selects which compound slot of the right label the three-argument setRightResource fills.
     */
    public enum ImagePosition {
        LEFT_OF_TEXT,
        RIGHT_OF_TEXT
    }
}
