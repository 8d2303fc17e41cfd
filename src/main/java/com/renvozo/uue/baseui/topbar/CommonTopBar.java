/*
 * Builds a bar with a centred title on a RelativeLayout, and lets callers and XML style attributes
 * configure up to six direct children. The title is created in the constructor. The left and right
 * containers with their text views, the subtitle, the second title and the loading spinner are
 * each built on first need by an ensure method, and nearly every setter and getter calls that
 * method first, so reaching a part through any public method adds it to the bar. Construction runs
 * init, which adds the title and then reads the styled attributes, routing most values through the
 * same public setters a caller would use. Height is forced to 48dp unless the parent gives an
 * exact height.
 */
package com.renvozo.uue.baseui.topbar;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.whee.effects.emoticon.emoji.EmojiconTextView;

import com.renvozo.uue.R;

/**
 * Children are placed by RelativeLayout rules tied to the title's id common_top_bar_title_tv: the
 * subtitle goes below it, the second title to its right and the loading bar to its left. The left
 * and right containers hug the parent edges at full height, so that id must stay on the title for
 * the other rules to resolve.
 */
public class CommonTopBar extends RelativeLayout {

    /**
     * Null until ensureLeftView runs. ensureLeftView tests this field, not leftContainer, to
     * decide whether the left side still needs building, so the field and the container are always
     * assigned together.
     */
    protected TextView leftTextView;
    /**
     * Null until ensureRightView runs, which checks this field the same way ensureLeftView checks
     * leftTextView.
     */
    protected TextView rightTextView;
    /**
     * The only child built in the constructor, so methods that touch it make no ensure call. It
     * takes a separate emoji size in pixels next to its text size.
     */
    protected EmojiconTextView titleTextView;
    /**
     * Created by ensureSecondTitle and laid out to the right of the title.
     */
    protected TextView secondTitleTextView;
    /**
     * Created by ensureSubTitle. Its creation changes the title's layout params from centred in
     * the parent to centred horizontally only.
     */
    protected EmojiconTextView subTitleTextView;
    /**
     * Created by ensureLoadingBar and laid out to the left of the title.
     */
    protected ProgressBar loadingProgressBar;
    /**
     * The context passed to the constructor, used for string and drawable lookups. The ensure
     * methods call getContext() instead, which View returns as the same constructor context.
     */
    protected Context context;

    /**
     * FrameLayouts that hold the right and left text views. Padding, alpha, enabled state,
     * visibility and click listeners are set on these containers rather than on the text views, so
     * a tap anywhere in a container's full-height strip reaches its listener.
     */
    protected ViewGroup rightContainer;
    protected ViewGroup leftContainer;

    /**
     * Passes null attributes, so applyAttributes does nothing. No XML or theme style is read, and
     * the title keeps plain TextView defaults for size, color, maximum width and ellipsize.
     */
    public CommonTopBar(Context context) {
        this(context, null, 0);
    }

    /**
     * Inflation from XML arrives here, with the theme attribute commonTopBarStyle supplying
     * default styling.
     */
    public CommonTopBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.commonTopBarStyle);
    }

    /**
     * DefaultCommonTopBarStyle is passed on as defStyleRes. obtainStyledAttributes uses it only
     * when defStyleAttr is 0 or the theme gives no value for that attribute.
     */
    public CommonTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, R.style.DefaultCommonTopBarStyle);
    }

    /**
     * Needs API 21 because the four-argument RelativeLayout constructor exists only from Lollipop.
     * Here the caller's defStyleRes takes the place of DefaultCommonTopBarStyle.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CommonTopBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * A wrap_content bar is 48dp high: its side containers fill the bar's height, and without a
     * bound they would take the whole screen from the content below.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST and UNSPECIFIED are both replaced, so even a parent offering less than 48dp gets
        // a 48dp bar. Only an EXACTLY spec passes through unchanged.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // The cast truncates: at density 2.625, 48 × 2.625 = 126 px, and at density 1.5 it is
            // 72 px. This uses the view's own resources, whereas dpToPx uses the system metrics.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (48 * getResources().getDisplayMetrics().density), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The title must exist before applyAttributes runs, because that method writes to
     * titleTextView without any ensure call.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.context = context;
        initTitle(context);
        applyAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * CENTER_IN_PARENT is the title's layout when there is no subtitle. ensureSubTitle and
     * setTopBarSubTitleVisibility later swap these params for horizontal-only centring.
     */
    private void initTitle(Context context) {
        titleTextView = new EmojiconTextView(context);
        titleTextView.setId(R.id.common_top_bar_title_tv);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        this.addView(titleTextView, layoutParams);
    }

    /**
     * Reads each CommonTopBar attribute and applies it, mostly through the public setters.
     * Optional parts are built only when one of their attributes is present, so an XML bar that
     * sets only a title gets no side views. Title settings are applied with defaults even when
     * absent. Called once from init, and it does nothing when attrs is null.
     */
    private void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (attrs != null) {
            // Values resolve in the usual order: attributes written in XML first, then the style
            // named in XML, then the theme's defStyleAttr style, then defStyleRes.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonTopBar, defStyleAttr, defStyleRes);

            // A null string means the attribute is absent, so the left view is not created; an
            // empty string still creates it.
            String leftText = a.getString(R.styleable.CommonTopBar_leftText);
            if (leftText != null) {
                setTopBarLeftTextView(leftText);
            }

            String rightText = a.getString(R.styleable.CommonTopBar_rightText);
            if (rightText != null) {
                setTopBarRightTextView(rightText);
            }

            // The title text is set even when the attribute is absent, and TextView shows a null
            // text as empty.
            String topText = a.getString(R.styleable.CommonTopBar_titleText);
            this.titleTextView.setText(topText);

            String subtitleText = a.getString(R.styleable.CommonTopBar_subtitleText);
            if (subtitleText != null) {
                setTopBarSubTitle(subtitleText);
            }

            String secondTitleText = a.getString(R.styleable.CommonTopBar_secondTitleText);
            if (secondTitleText != null) {
                setTopBarSecondTitleText(secondTitleText);
            }

            // Dimension attributes come back in pixels, but TextView.setTextSize(float) takes sp,
            // so each size is divided by scaledDensity. For example, leftTextSize 14sp on a device
            // with scaledDensity 3 reads as 42 px; 42 / 3 = 14 is passed back and renders as 42 px
            // again.
            float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
            float defaultTitleSize = context.getResources().getDimension(R.dimen.primary_text_size_large);
            // -1 marks an absent size. Only positive values create and size the matching view, so
            // an explicit 0 is ignored as well.
            float sizeInLeft = a.getDimension(R.styleable.CommonTopBar_leftTextSize, -1);
            float sizeInRight = a.getDimension(R.styleable.CommonTopBar_rightTextSize, -1);
            float sizeInSubtitle = a.getDimension(R.styleable.CommonTopBar_subtitleTextSize, -1);
            float sizeInSecondTitle = a.getDimension(R.styleable.CommonTopBar_secondTitleTextSize, -1);
            if (sizeInLeft > 0) {
                setTopBarLeftTextSize(sizeInLeft / scaledDensity);
            }
            if (sizeInRight > 0) {
                setTopBarRightTextSize(sizeInRight / scaledDensity);
            }
            if (sizeInSubtitle > 0) {
                setTopBarSubTitleTextSize(sizeInSubtitle / scaledDensity);
            }
            if (sizeInSecondTitle > 0) {
                setTopBarSecondTitleTextSize(sizeInSecondTitle / scaledDensity);
            }

            // The title size always applies and defaults to primary_text_size_large, so an
            // XML-built title never keeps the plain TextView default size.
            float sizeInTitle = a.getDimension(R.styleable.CommonTopBar_titleTextSize, defaultTitleSize);
            titleTextView.setTextSize(sizeInTitle / scaledDensity);
            // The emoji size receives the pixel value, not the sp value, which matches
            // setTopBarTitleTextSize passing spToPx of its size. The cast drops any fraction, so
            // 17.5 px becomes 17.
            titleTextView.setEmojiconSize((int) sizeInTitle);

            // A color state list is preferred so that selector colors for pressed or disabled
            // states work. The single-color branch falls back to top_bar_left_text. ensureLeftView
            // is needed because leftTextView is touched directly here rather than through a
            // setter.
            if (a.hasValue(R.styleable.CommonTopBar_leftTextColor)) {
                ColorStateList colorStateList = a.getColorStateList(R.styleable.CommonTopBar_leftTextColor);
                if (colorStateList != null) {
                    ensureLeftView();
                    leftTextView.setTextColor(colorStateList);
                } else {
                    setTopBarLeftTextColor(a.getColor(R.styleable.CommonTopBar_leftTextColor, resolveColor(R.color.top_bar_left_text)));
                }
            }

            if (a.hasValue(R.styleable.CommonTopBar_rightTextColor)) {
                ColorStateList colorStateList = a.getColorStateList(R.styleable.CommonTopBar_rightTextColor);
                if (colorStateList != null) {
                    ensureRightView();
                    rightTextView.setTextColor(colorStateList);
                } else {
                    setTopBarRightTextColor(a.getColor(R.styleable.CommonTopBar_rightTextColor, resolveColor(R.color.top_bar_right_text)));
                }
            }

            if (a.hasValue(R.styleable.CommonTopBar_subtitleColor)) {
                ColorStateList colorStateList = a.getColorStateList(R.styleable.CommonTopBar_subtitleColor);
                if (colorStateList != null) {
                    ensureSubTitle();
                    subTitleTextView.setTextColor(colorStateList);
                } else {
                    setTopBarSubTitleTextColor(a.getColor(R.styleable.CommonTopBar_subtitleColor, resolveColor(R.color.top_bar_sub_title)));
                }
            }

            if (a.hasValue(R.styleable.CommonTopBar_secondTitleTextColor)) {
                ColorStateList colorStateList = a.getColorStateList(R.styleable.CommonTopBar_secondTitleTextColor);
                if (colorStateList != null) {
                    ensureSecondTitle();
                    secondTitleTextView.setTextColor(colorStateList);
                } else {
                    setTopBarSecondTitleColor(a.getColor(R.styleable.CommonTopBar_secondTitleTextColor, resolveColor(R.color.top_bar_sub_title)));
                }
            }

            // Unlike the side colors, the title color is applied whether or not the attribute is
            // set, and defaults to top_bar_title.
            ColorStateList titleColorStateList = a.getColorStateList(R.styleable.CommonTopBar_titleColor);
            if (titleColorStateList != null) {
                titleTextView.setTextColor(titleColorStateList);
            } else {
                int titleTextColor = a.getColor(R.styleable.CommonTopBar_titleColor, resolveColor(R.color.top_bar_title));
                titleTextView.setTextColor(titleTextColor);
            }

            Drawable leftDrawable = a.getDrawable(R.styleable.CommonTopBar_leftIcon);
            Drawable rightDrawable = a.getDrawable(R.styleable.CommonTopBar_rightIcon);
            Drawable titleLeftDraw = a.getDrawable(R.styleable.CommonTopBar_titleLeftIcon);
            Drawable titleRightDraw = a.getDrawable(R.styleable.CommonTopBar_titleRightIcon);

            if (leftDrawable != null) {
                setTopBarLeftTextViewIconWithIntrinsicSize(leftDrawable);
            }
            if (rightDrawable != null) {
                setTopBarRightTextViewIconWithIntrinsicSize(rightDrawable);
            }
            // Title icons are applied only if at least one is given. A side that is not given is
            // passed as null, which clears it, and top and bottom are always cleared.
            if (titleLeftDraw != null || titleRightDraw != null) {
                applyCompoundDrawables(titleTextView, titleLeftDraw, null, titleRightDraw, null);
            }

            Drawable leftBg = a.getDrawable(R.styleable.CommonTopBar_leftTvBackground);
            Drawable rightBg = a.getDrawable(R.styleable.CommonTopBar_rightTvBackground);
            Drawable secondTitleBg = a.getDrawable(R.styleable.CommonTopBar_secondTitleBackground);

            // Each background replaces whatever the view had; applyBackground picks the setter
            // that exists on the running API level.
            if (leftBg != null) setTopBarLeftTextViewBackground(leftBg);
            if (rightBg != null) setTopBarRightTextViewBackground(rightBg);
            if (secondTitleBg != null) setTopBarSecondTitleBg(secondTitleBg);

            // The title is capped at 200dp by default, converted with the system metrics in
            // dpToPx; at density 3 that is 600 px.
            int titleMaxWidth = (int) a.getDimension(R.styleable.CommonTopBar_titleMaxWidth, dpToPx(200));
            titleTextView.setMaxWidth(titleMaxWidth);

            // Only a positive value overrides the 200dp cap that ensureSubTitle sets when it
            // builds the subtitle.
            int subtitleMaxWidth = (int) a.getDimension(R.styleable.CommonTopBar_subtitleMaxWidth, -1);
            if (subtitleMaxWidth > 0) {
                setTopBarSubTitleMaxWidth(subtitleMaxWidth);
            }

            // The default 0 gives START, so a long title is cut at its beginning unless
            // titleEllipsize says otherwise. Values 0 to 3 map in order to START, MIDDLE, END and
            // MARQUEE, and any other value leaves ellipsize untouched.
            switch (a.getInt(R.styleable.CommonTopBar_titleEllipsize, 0)) {
                case 0:
                    titleTextView.setEllipsize(TextUtils.TruncateAt.START);
                    break;
                case 1:
                    titleTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                    break;
                case 2:
                    titleTextView.setEllipsize(TextUtils.TruncateAt.END);
                    break;
                case 3:
                    titleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    break;
            }
            // The default -1 matches no case, so an absent subtitleEllipsize neither creates the
            // subtitle nor changes the END that ensureSubTitle sets.
            switch (a.getInt(R.styleable.CommonTopBar_subtitleEllipsize, -1)) {
                case 0:
                    setTopBarSubTitleEllipsize(TextUtils.TruncateAt.START);
                    break;
                case 1:
                    setTopBarSubTitleEllipsize(TextUtils.TruncateAt.MIDDLE);
                    break;
                case 2:
                    setTopBarSubTitleEllipsize(TextUtils.TruncateAt.END);
                    break;
                case 3:
                    setTopBarSubTitleEllipsize(TextUtils.TruncateAt.MARQUEE);
                    break;
            }

            // The visibility attributes are compared against View.VISIBLE, INVISIBLE and GONE (0,
            // 4 and 8), so the attribute values must equal those to take effect. -1 means absent
            // and creates nothing, while the title defaults to 0 and is therefore made visible.
            int leftVisibility = a.getInt(R.styleable.CommonTopBar_leftVisibility, -1);
            int rightVisibility = a.getInt(R.styleable.CommonTopBar_rightVisibility, -1);
            int titleVisibility = a.getInt(R.styleable.CommonTopBar_titleVisibility, 0);
            int subtitleVisibility = a.getInt(R.styleable.CommonTopBar_subtitleVisibility, -1);
            int secondTitleVisibility = a.getInt(R.styleable.CommonTopBar_secondTitleVisibility, -1);
            // Each case calls ensureLeftView before touching leftTextView, so GONE still builds
            // the container. Only the text view is hidden; the container stays visible with its
            // padding and click area.
            switch (leftVisibility) {
                case VISIBLE:
                    ensureLeftView();
                    leftTextView.setVisibility(VISIBLE);
                    break;
                case INVISIBLE:
                    ensureLeftView();
                    leftTextView.setVisibility(INVISIBLE);
                    break;
                case GONE:
                    ensureLeftView();
                    leftTextView.setVisibility(GONE);
                    break;
            }
            switch (rightVisibility) {
                case VISIBLE:
                    ensureRightView();
                    rightTextView.setVisibility(VISIBLE);
                    break;
                case INVISIBLE:
                    ensureRightView();
                    rightTextView.setVisibility(INVISIBLE);
                    break;
                case GONE:
                    ensureRightView();
                    rightTextView.setVisibility(GONE);
                    break;
            }
            switch (titleVisibility) {
                case VISIBLE:
                    titleTextView.setVisibility(VISIBLE);
                    break;
                case INVISIBLE:
                    titleTextView.setVisibility(INVISIBLE);
                    break;
                case GONE:
                    titleTextView.setVisibility(GONE);
                    break;
            }
            switch (subtitleVisibility) {
                case VISIBLE:
                    ensureSubTitle();
                    subTitleTextView.setVisibility(VISIBLE);
                    break;
                case INVISIBLE:
                    ensureSubTitle();
                    subTitleTextView.setVisibility(INVISIBLE);
                    break;
                case GONE:
                    ensureSubTitle();
                    subTitleTextView.setVisibility(GONE);
                    break;
            }
            switch (secondTitleVisibility) {
                case VISIBLE:
                    ensureSecondTitle();
                    secondTitleTextView.setVisibility(VISIBLE);
                    break;
                case INVISIBLE:
                    ensureSecondTitle();
                    secondTitleTextView.setVisibility(INVISIBLE);
                    break;
                case GONE:
                    ensureSecondTitle();
                    secondTitleTextView.setVisibility(GONE);
                    break;
            }

            // If any one of the four padding sides is set, all four are applied and the unset ones
            // become 0, replacing the 15dp horizontal default from ensureLeftView. For example,
            // setting only leftPaddingLeft = 20 px gives padding (20, 0, 0, 0), so the right side
            // loses its 15dp.
            if (a.hasValue(R.styleable.CommonTopBar_leftPaddingLeft)||
                    a.hasValue(R.styleable.CommonTopBar_leftPaddingRight)||
                    a.hasValue(R.styleable.CommonTopBar_leftPaddingTop)||
                    a.hasValue(R.styleable.CommonTopBar_leftPaddingBottom)) {
                //获取相应padding配置值
                int leftPaddingLeft = (int) a.getDimension(R.styleable.CommonTopBar_leftPaddingLeft, 0);
                int leftPaddingRight = (int) a.getDimension(R.styleable.CommonTopBar_leftPaddingRight, 0);
                int leftPaddingTop = (int) a.getDimension(R.styleable.CommonTopBar_leftPaddingTop, 0);
                int leftPaddingBottom = (int) a.getDimension(R.styleable.CommonTopBar_leftPaddingBottom, 0);
                setTopBarLeftContainerPadding(leftPaddingLeft,leftPaddingTop,leftPaddingRight,leftPaddingBottom);
            }
            // Same rule as the left container: any side present applies all four, with unset sides
            // as 0.
            if (a.hasValue(R.styleable.CommonTopBar_rightPaddingLeft)||
                    a.hasValue(R.styleable.CommonTopBar_rightPaddingRight)||
                    a.hasValue(R.styleable.CommonTopBar_rightPaddingTop)||
                    a.hasValue(R.styleable.CommonTopBar_rightPaddingBottom)) {
                int rightPaddingLeft = (int) a.getDimension(R.styleable.CommonTopBar_rightPaddingLeft, 0);
                int rightPaddingRight = (int) a.getDimension(R.styleable.CommonTopBar_rightPaddingRight, 0);
                int rightPaddingTop = (int) a.getDimension(R.styleable.CommonTopBar_rightPaddingTop, 0);
                int rightPaddingBottom = (int) a.getDimension(R.styleable.CommonTopBar_rightPaddingBottom, 0);
                setTopBarRightContainerPadding(rightPaddingLeft,rightPaddingTop,rightPaddingRight,rightPaddingBottom);
            }

            // Title padding is always set, so with no padding attributes the title ends up with
            // zero padding on every side.
            int titlePaddingLeft = (int) a.getDimension(R.styleable.CommonTopBar_titlePaddingLeft, 0);
            int titlePaddingRight = (int) a.getDimension(R.styleable.CommonTopBar_titlePaddingRight, 0);
            int titlePaddingTop = (int) a.getDimension(R.styleable.CommonTopBar_titlePaddingTop, 0);
            int titlePaddingBottom = (int) a.getDimension(R.styleable.CommonTopBar_titlePaddingBottom, 0);
            titleTextView.setPadding(titlePaddingLeft, titlePaddingTop, titlePaddingRight, titlePaddingBottom);

            // Applied only when at least one side is present, so an absent group neither builds
            // the subtitle nor changes its padding.
            if (a.hasValue(R.styleable.CommonTopBar_subtitlePaddingLeft) ||
                    a.hasValue(R.styleable.CommonTopBar_subtitlePaddingRight) ||
                    a.hasValue(R.styleable.CommonTopBar_subtitlePaddingTop) ||
                    a.hasValue(R.styleable.CommonTopBar_subtitlePaddingBottom)) {
                int subtitlePaddingLeft = (int) a.getDimension(R.styleable.CommonTopBar_subtitlePaddingLeft, 0);
                int subtitlePaddingRight = (int) a.getDimension(R.styleable.CommonTopBar_subtitlePaddingRight, 0);
                int subtitlePaddingTop = (int) a.getDimension(R.styleable.CommonTopBar_subtitlePaddingTop, 0);
                int subtitlePaddingBottom = (int) a.getDimension(R.styleable.CommonTopBar_subtitlePaddingBottom, 0);
                setTopBarSubTitlePadding(subtitlePaddingLeft, subtitlePaddingTop, subtitlePaddingRight, subtitlePaddingBottom);
            }

            if (a.hasValue(R.styleable.CommonTopBar_secondTitlePaddingLeft) ||
                    a.hasValue(R.styleable.CommonTopBar_secondTitlePaddingRight) ||
                    a.hasValue(R.styleable.CommonTopBar_secondTitlePaddingTop) ||
                    a.hasValue(R.styleable.CommonTopBar_secondTitlePaddingBottom)) {
                int secondTitlePaddingLeft = (int) a.getDimension(R.styleable.CommonTopBar_secondTitlePaddingLeft, 0);
                int secondTitlePaddingRight = (int) a.getDimension(R.styleable.CommonTopBar_secondTitlePaddingRight, 0);
                int secondTitlePaddingTop = (int) a.getDimension(R.styleable.CommonTopBar_secondTitlePaddingTop, 0);
                int secondTitlePaddingBottom = (int) a.getDimension(R.styleable.CommonTopBar_secondTitlePaddingBottom, 0);
                setTopBarSecondTitlePadding(secondTitlePaddingLeft, secondTitlePaddingTop, secondTitlePaddingRight, secondTitlePaddingBottom);
            }

            // Either attribute applies both. The missing one is passed as 0 to setWidth or
            // setHeight, which fix the view's size to exactly that many pixels.
            if (a.hasValue(R.styleable.CommonTopBar_secondTitleWidth) ||
                    a.hasValue(R.styleable.CommonTopBar_secondTitleHeight)) {
                int width = (int) a.getDimension(R.styleable.CommonTopBar_secondTitleWidth, 0);
                int height = (int) a.getDimension(R.styleable.CommonTopBar_secondTitleHeight, 0);
                setTopBarSecondTitleWidth(width);
                setTopBarSecondTitleHeight(height);
            }

            // The title's single-line flag is always set, and is false when the attribute is
            // absent.
            boolean titleSingleLine = a.getBoolean(R.styleable.CommonTopBar_titleSingleLine, false);
            titleTextView.setSingleLine(titleSingleLine);

            // Applied only when present, because ensureSubTitle already makes the subtitle
            // single-line and applying a false default every time would turn that off.
            if (a.hasValue(R.styleable.CommonTopBar_subtitleSingleLine)) {
                boolean subtitleSingleLine = a.getBoolean(R.styleable.CommonTopBar_subtitleSingleLine, false);
                setTopBarSubtitleSingleLine(subtitleSingleLine);
            }

            // false maps to GONE, not INVISIBLE, through setTopBarLoadingVisibility.
            if (a.hasValue(R.styleable.CommonTopBar_loadingProgressBarVisibility)) {
                boolean visibility = a.getBoolean(R.styleable.CommonTopBar_loadingProgressBarVisibility, false);
                ensureLoadingBar();
                setTopBarLoadingVisibility(visibility);
            }

            if (a.hasValue(R.styleable.CommonTopBar_loadingProgressBarIndeterminateDrawable)) {
                Drawable indeterminateDrawable = a.getDrawable(R.styleable.CommonTopBar_loadingProgressBarIndeterminateDrawable);
                if (indeterminateDrawable != null) {
                    ensureLoadingBar();
                    // The drawable is bounded to a 20dp square whatever its own size, for example
                    // 60 × 60 px at density 3.
                    int bounds = dpToPx(20);
                    indeterminateDrawable.setBounds(0, 0, bounds, bounds);
                    loadingProgressBar.setIndeterminateDrawable(indeterminateDrawable);
                }
            }

            // As with the second title, either attribute sets both layout dimensions, and the
            // missing one is set as 0 px.
            if (a.hasValue(R.styleable.CommonTopBar_loadingProgressBarWidth) ||
                    a.hasValue(R.styleable.CommonTopBar_loadingProgressBarHeight)) {
                int width = (int) a.getDimension(R.styleable.CommonTopBar_loadingProgressBarWidth, 0);
                int height = (int) a.getDimension(R.styleable.CommonTopBar_loadingProgressBarHeight, 0);
                setTopBarLoadingWidth(width);
                setTopBarLoadingHeight(height);
            }

            // Drawable paddings are read in pixels and passed straight to
            // setCompoundDrawablePadding, which also takes pixels, so unlike the text sizes no
            // conversion is needed.
            if (a.hasValue(R.styleable.CommonTopBar_leftTvDrawablePadding)) {
                int drawablePading = (int) a.getDimension(R.styleable.CommonTopBar_leftTvDrawablePadding, 0);
                setTopBarLeftTextViewDrawablePadding(drawablePading);
            }

            if (a.hasValue(R.styleable.CommonTopBar_rightTvDrawablePadding)) {
                int drawablePading = (int) a.getDimension(R.styleable.CommonTopBar_rightTvDrawablePadding, 0);
                setTopBarRightTextViewDrawablePadding(drawablePading);
            }

            if (a.hasValue(R.styleable.CommonTopBar_titleTvDrawablePadding)) {
                int drawablePading = (int) a.getDimension(R.styleable.CommonTopBar_titleTvDrawablePadding, 0);
                setTopBarTitleTextViewDrawablePadding(drawablePading);
            }

            // Returns the TypedArray to its pool only after every read; it must not be read after
            // this call.
            a.recycle();
        }
    }

    /**
     * Resources.getColor(int) does not apply the theme, so the value comes from the color resource
     * as defined.
     */
    private int resolveColor(int resId) {
        return getContext().getResources().getColor(resId);
    }

    /**
     * Builds the left FrameLayout and its text view and adds them to the bar once; later calls do
     * nothing because leftTextView is no longer null. Every left-side setter and getter relies on
     * this, so even reading the left text adds an empty container with its 15dp padding.
     */
    private void ensureLeftView() {
        if (leftTextView == null) {
            Context context = getContext();
            leftContainer = new FrameLayout(context);
            leftContainer.setId(R.id.common_top_bar_left_container);
            leftTextView = new TextView(context);

            // 16 is in sp, the unit of setTextSize(float); sizes applied later from attributes or
            // setters override it.
            leftTextView.setTextSize(16);
            leftTextView.setTextColor(resolveColor(R.color.top_bar_left_text));
            FrameLayout.LayoutParams leftViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            leftViewParams.gravity = Gravity.CENTER;
            leftContainer.addView(leftTextView, leftViewParams);

            // MATCH_PARENT height makes the container as tall as the bar, 48dp unless sized
            // exactly, so the whole side strip is clickable while Gravity.CENTER keeps the text in
            // its middle.
            RelativeLayout.LayoutParams leftContainLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            leftContainLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            this.addView(leftContainer, leftContainLP);

            // A later setTopBarLeftContainerPadding or any left padding attribute replaces all
            // four sides of this default.
            int defaultPadding = dpToPx(15);
            leftContainer.setPadding(defaultPadding, 0, defaultPadding, 0);
        }
    }

    /**
     * Mirrors ensureLeftView on the right edge, with the same 16sp text, centred child,
     * full-height container and 15dp horizontal padding. It is built once, keyed on rightTextView
     * being null.
     */
    private void ensureRightView() {
        if (rightTextView == null) {
            Context context = getContext();
            rightContainer = new FrameLayout(context);
            rightContainer.setId(R.id.common_top_bar_right_container);
            rightTextView = new TextView(context);

            rightTextView.setTextSize(16);
            rightTextView.setTextColor(resolveColor(R.color.top_bar_right_text));

            FrameLayout.LayoutParams rightViewLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            rightViewLP.gravity = Gravity.CENTER;
            rightContainer.addView(rightTextView, rightViewLP);

            RelativeLayout.LayoutParams rightContainLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
            rightContainLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            this.addView(rightContainer, rightContainLP);

            int defaultPadding = dpToPx(15);
            rightContainer.setPadding(defaultPadding,0,defaultPadding,0);
        }
    }

    /**
     * Builds the subtitle once: single line, END ellipsize, a 200dp maximum width and the
     * sub-title color. It anchors the subtitle below the title, then moves the title off
     * CENTER_IN_PARENT so the pair stacks from the top of the bar.
     */
    private void ensureSubTitle() {
        if (subTitleTextView == null) {
            subTitleTextView = new EmojiconTextView(getContext());
            subTitleTextView.setSingleLine(true);
            subTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
            subTitleTextView.setMaxWidth(dpToPx(200));
            subTitleTextView.setTextColor(resolveColor(R.color.top_bar_sub_title));

            RelativeLayout.LayoutParams subTitleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            subTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            subTitleParams.addRule(RelativeLayout.BELOW, R.id.common_top_bar_title_tv);
            this.addView(subTitleTextView, subTitleParams);

            // New params replace the title's CENTER_IN_PARENT rule with CENTER_HORIZONTAL alone;
            // without this the title stays vertically centred with the subtitle hanging below it.
            // No top margin is set here, unlike setTopBarSubTitleVisibility(VISIBLE), which adds
            // 2dp.
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
            titleTextView.setLayoutParams(rl);
        }
    }

    /**
     * Builds the second title once, to the right of the title with a 3dp gap and vertically
     * centred in the bar. It is a plain TextView, so it has no emoji size.
     */
    private void ensureSecondTitle() {
        if (secondTitleTextView == null) {
            secondTitleTextView = new TextView(getContext());
            secondTitleTextView.setTextColor(resolveColor(R.color.top_bar_sub_title));
            RelativeLayout.LayoutParams secondTitleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            secondTitleParams.addRule(RelativeLayout.RIGHT_OF, R.id.common_top_bar_title_tv);
            secondTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
            secondTitleParams.leftMargin = dpToPx(3);
            this.addView(secondTitleTextView, secondTitleParams);
        }
    }

    /**
     * Builds the spinner once, left of the title and vertically centred, with a 15dp margin on its
     * title side.
     */
    private void ensureLoadingBar() {
        if (loadingProgressBar == null) {
            loadingProgressBar = new ProgressBar(getContext());
            RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            progressParams.addRule(RelativeLayout.LEFT_OF, R.id.common_top_bar_title_tv);
            progressParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // setMarginEnd exists from API 17. Below that the right margin is used, which matches
            // the end side only in left-to-right layouts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                progressParams.setMarginEnd(dpToPx(15));
            } else {
                progressParams.rightMargin = dpToPx(15);
            }

            this.addView(loadingProgressBar, progressParams);
        }
    }

    public void setTopBarBackgroundColor(@ColorInt int color) {
        this.setBackgroundColor(color);
    }

    /**
     * Writes into the spinner's existing params rather than new ones, so its LEFT_OF and
     * CENTER_VERTICAL rules survive, and requestLayout makes the change take effect. The value is
     * in pixels or is a LayoutParams constant such as WRAP_CONTENT.
     */
    public void setTopBarLoadingHeight(int height) {
        ensureLoadingBar();
        RelativeLayout.LayoutParams progressLayoutParams = (LayoutParams) loadingProgressBar.getLayoutParams();
        progressLayoutParams.height = height;
        loadingProgressBar.requestLayout();
    }

    public void setTopBarLoadingWidth(int width) {
        ensureLoadingBar();
        RelativeLayout.LayoutParams progressLayoutParams = (LayoutParams) loadingProgressBar.getLayoutParams();
        progressLayoutParams.width = width;
        loadingProgressBar.requestLayout();
    }

    public void setTopBarLoadingDrawable(@DrawableRes int resId) {
        ensureLoadingBar();
        Drawable indeterminateDrawable = ContextCompat.getDrawable(getContext(), resId);
        // The drawable takes its intrinsic size as bounds, unlike the 20dp square used for the XML
        // attribute.
        indeterminateDrawable.setBounds(0, 0, indeterminateDrawable.getIntrinsicWidth(), indeterminateDrawable.getIntrinsicHeight());
        loadingProgressBar.setIndeterminateDrawable(indeterminateDrawable);
    }

    /**
     * false gives GONE, so a hidden spinner takes no space next to the title.
     */
    public void setTopBarLoadingVisibility(boolean visible) {
        ensureLoadingBar();
        loadingProgressBar.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * setHeight fixes the view's exact pixel height; the layout params stay WRAP_CONTENT.
     */
    public void setTopBarSecondTitleHeight(int height) {
        ensureSecondTitle();
        secondTitleTextView.setHeight(height);
    }

    public void setTopBarSecondTitleWidth(int width) {
        ensureSecondTitle();
        secondTitleTextView.setWidth(width);
    }

    public void setTopBarSecondTitleVisibility(boolean visible) {
        ensureSecondTitle();
    secondTitleTextView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTopBarSecondTitlePadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        ensureSecondTitle();
        secondTitleTextView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public void setTopBarSecondTitleTextSize(float size) {
        ensureSecondTitle();
        secondTitleTextView.setTextSize(size);
    }

    public void setTopBarSecondTitleColor(@ColorInt int color) {
        ensureSecondTitle();
        secondTitleTextView.setTextColor(color);
    }

    public void setTopBarSecondTitleText(CharSequence text) {
        ensureSecondTitle();
        secondTitleTextView.setText(text);
    }

    public void setTopBarSecondTitleText(@StringRes int textId) {
        ensureSecondTitle();
        secondTitleTextView.setText(textId);
    }

    public void setTopBarSecondTitleBg(Drawable drawable) {
        ensureSecondTitle();
        applyBackground(secondTitleTextView,drawable);
    }

    public void setTopBarSecondTitleBg(@DrawableRes int resId) {
        ensureSecondTitle();
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        applyBackground(secondTitleTextView, drawable);
    }

    /**
     * Returns the live view, creating and adding it if needed; changes made through it bypass the
     * setters.
     */
    public TextView getTopBarSecondTitleTv() {
        ensureSecondTitle();
        return secondTitleTextView;
    }

    /**
     * Returns the color drawn for the view's current state, so with a color state list the result
     * depends on pressed or enabled state at the time of the call.
     */
    public int getTopBarLeftTvColor() {
        ensureLeftView();
        return leftTextView.getCurrentTextColor();
    }

    public int getTopBarRightTvColor() {
        ensureRightView();
        return rightTextView.getCurrentTextColor();
    }

    public int getTopBarTitleTvColor() {
        return titleTextView.getCurrentTextColor();
    }

    public int getTopBarSubTitleTvColor() {
        ensureSubTitle();
        return subTitleTextView.getCurrentTextColor();
    }

    /**
     * getWidth is 0 until the bar has been laid out, and calling this also creates the left side
     * if it is absent.
     */
    public int getTopBarLeftTvWidth() {
        ensureLeftView();
        return leftTextView.getWidth();
    }

    public int getTopBarLeftTvHeight() {
        ensureLeftView();
        return leftTextView.getHeight();
    }

    public int getTopBarRightTvWidth() {
        ensureRightView();
        return rightTextView.getWidth();
    }

    public int getTopBarRightTvHeight() {
        ensureRightView();
        return rightTextView.getHeight();
    }

    public int getTopBarTitleWidth() {
        return titleTextView.getWidth();
    }

    public int getTopBarTitleHeight() {
        return titleTextView.getHeight();
    }

    public int getTopBarSubtitleWidth() {
        ensureSubTitle();
        return subTitleTextView.getWidth();
    }

    public int getTopBarSubtitleHeight() {
        ensureSubTitle();
        return subTitleTextView.getHeight();
    }

    public void setTopBarTitle(CharSequence title) {
        this.titleTextView.setText(title);
    }

    /**
     * Looks up the string through the stored constructor context; an unknown id throws
     * Resources.NotFoundException.
     */
    public void setTopBarTitle(@StringRes int titleId) {
        this.titleTextView.setText(context.getString(titleId));
    }

    public CharSequence getTopBarTitle() {
        return this.titleTextView.getText();
    }

    public void setTopBarSubTitle(CharSequence title){
        ensureSubTitle();
        this.subTitleTextView.setText(title);
    }

    public void setTopBarSubTitle(@StringRes int titleId) {
        ensureSubTitle();
        this.subTitleTextView.setText(context.getString(titleId));
    }

    public CharSequence getTopBarSubTitle() {
        ensureSubTitle();
        return subTitleTextView.getText();
    }

    /**
     * Creates the left side if absent, so a bar without one returns the empty text of a fresh
     * TextView and gains an empty container.
     */
    public CharSequence getTopBarLeftText() {
        ensureLeftView();
        return leftTextView.getText();
    }

    public CharSequence getTopBarRightText() {
        ensureRightView();
        return rightTextView.getText();
    }

    public void setTopBarLeftTextViewBackground(Drawable drawable) {
        ensureLeftView();
        applyBackground(leftTextView, drawable);
    }

    public void setTopBarRightTextViewBackground(Drawable drawable) {
        ensureRightView();
        applyBackground(rightTextView, drawable);
    }

    /**
     * true maps to VISIBLE and false to GONE. This hides the whole container, unlike the
     * leftVisibility attribute, which hides only the text view inside it.
     */
    public void setTopBarLeftContainerVisibility(boolean visible){
        setTopBarLeftContainerVisibility(visible? VISIBLE:GONE);
    }

    public void setTopBarLeftContainerVisibility(int visibility) {
        ensureLeftView();
        leftContainer.setVisibility(visibility);
    }

    public int getTopBarLeftContainerVisibility() {
        ensureLeftView();
        return leftContainer.getVisibility();
    }

    public void setTopBarRightContainerVisibility(boolean visible){
        setTopBarRightContainerVisibility(visible? VISIBLE:GONE);
    }

    public void setTopBarRightContainerVisibility(int visibility) {
        ensureRightView();
        rightContainer.setVisibility(visibility);
    }

    public int getTopBarRightContainerVisibility() {
        ensureRightView();
        return rightContainer.getVisibility();
    }

    public void setTopBarTitleVisibility(int visibility) {
        titleTextView.setVisibility(visibility);
    }

    public void setTopBarSubTitleVisibility(boolean visible){
        setTopBarSubTitleVisibility(visible? VISIBLE:GONE);
    }

    /**
     * Besides the subtitle's own visibility, this rebuilds the title params: a hidden subtitle
     * puts the title back to CENTER_IN_PARENT, while a visible one stacks the title at the top
     * with a 2dp margin.
     */
    public void setTopBarSubTitleVisibility(int visibility) {
        ensureSubTitle();
        subTitleTextView.setVisibility(visibility);
        // INVISIBLE also recentres the title, even though an invisible subtitle still takes space
        // below it.
        if (visibility != VISIBLE) {
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            titleTextView.setLayoutParams(titleParams);
        } else {
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rl.topMargin = dpToPx(2);
            titleTextView.setLayoutParams(rl);
        }
    }

    public int getTopBarTitleVisibility() {
        return titleTextView.getVisibility();
    }

    public int getTopBarSubTitleVisibility() {
        ensureSubTitle();
        return subTitleTextView.getVisibility();
    }

    /**
     * The drawable goes on the start side at its intrinsic size, and the other three compound
     * sides are cleared.
     */
    public void setTopBarLeftTextView(int stringId, Drawable drawable) {
        setTopBarLeftTextView(context.getString(stringId), drawable);
    }

    public void setTopBarLeftTextView(CharSequence text,Drawable drawable){
        ensureLeftView();
        leftTextView.setText(text);
        applyCompoundDrawables(leftTextView, drawable, null, null, null);
    }

    public void setTopBarLeftTextView(@StringRes int stringId) {
        setTopBarLeftTextView(context.getString(stringId));
    }

    public void setTopBarLeftTextView(CharSequence text) {
        ensureLeftView();
        leftTextView.setText(text);
    }

    public void setTopBarLeftTextViewIconWithIntrinsicSize(int iconId) {
        setTopBarLeftTextViewIconWithIntrinsicSize(ContextCompat.getDrawable(context, iconId));
    }

    /**
     * Replaces all compound drawables of the left text view: the icon goes at the start, and top,
     * end and bottom become null. Passing null removes the icon.
     */
    public void setTopBarLeftTextViewIconWithIntrinsicSize(Drawable iconDrawable) {
        ensureLeftView();
        applyCompoundDrawables(leftTextView, iconDrawable, null, null, null);
    }

    public void setTopBarRightTextView(CharSequence text, Drawable drawable){
        ensureRightView();
        rightTextView.setText(text);
        applyCompoundDrawables(rightTextView, drawable, null, null, null);
    }

    public void setTopBarRightTextView(CharSequence text) {
        ensureRightView();
        rightTextView.setText(text);
    }

    public void setTopBarRightTextView(@StringRes int stringId) {
        setTopBarRightTextView(context.getString(stringId));
    }

    public void setTopBarRightTextViewIconWithIntrinsicSize(@DrawableRes int iconId) {
        setTopBarRightTextViewIconWithIntrinsicSize(ContextCompat.getDrawable(context, iconId));
    }

    public void setTopBarRightTextViewIconWithIntrinsicSize(Drawable iconDrawable) {
        ensureRightView();
        applyCompoundDrawables(rightTextView, iconDrawable, null, null, null);
    }

    /**
     * getCompoundDrawables returns the current left, top, right and bottom drawables, so only
     * index 2 changes and the others are written back. On API 17 and later they go through the
     * relative setter, where index 0 counts as start and index 2 as end.
     */
    public void setTopBarTitleRightIconWithIntrinsicSize(Drawable iconDrawable) {
        Drawable[] drawables = titleTextView.getCompoundDrawables();
        drawables[2] = iconDrawable;
        applyCompoundDrawables(titleTextView, drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    public void setTopBarTitleLeftIconWithIntrinsicSize(Drawable iconDrawable) {
        Drawable[] drawables = titleTextView.getCompoundDrawables();
        drawables[0] = iconDrawable;
        applyCompoundDrawables(titleTextView, drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    /**
     * Gives each drawable its intrinsic size and places it on the text view. From API 17 the
     * relative setter places start and end by layout direction. Earlier versions have no relative
     * setter, so bounds are set by hand and start and end go to left and right. Null entries clear
     * their side in both paths.
     */
    private void applyCompoundDrawables(
            TextView textView,
            Drawable startDrawable,
            Drawable topDrawable,
            Drawable endDrawable,
            Drawable bottomDrawable) {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(startDrawable, topDrawable, endDrawable, bottomDrawable);
        }else{
            if (startDrawable != null) {
                startDrawable.setBounds(0, 0, startDrawable.getIntrinsicWidth(), startDrawable.getIntrinsicHeight());
            }
            if (endDrawable != null) {
                endDrawable.setBounds(0, 0, endDrawable.getIntrinsicWidth(), endDrawable.getIntrinsicHeight());
            }
            if (topDrawable != null) {
                topDrawable.setBounds(0, 0, topDrawable.getIntrinsicWidth(), topDrawable.getIntrinsicHeight());
            }
            if (bottomDrawable != null) {
                bottomDrawable.setBounds(0, 0, bottomDrawable.getIntrinsicWidth(), bottomDrawable.getIntrinsicHeight());
            }
            textView.setCompoundDrawables(startDrawable, topDrawable, endDrawable, bottomDrawable);
        }
    }

    /**
     * setBackground appeared in API 16 and setBackgroundDrawable is the older equivalent used
     * below that; a null drawable removes the background.
     */
    private void applyBackground(View view ,Drawable drawable){
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
            view.setBackground(drawable);
        }else{
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Unlike the IntrinsicSize variants, this uses the drawable's current bounds, so the caller
     * must call setBounds first or the icon takes no space. The other three sides are cleared.
     */
    public void setTopBarLeftTextViewIcon(Drawable drawable){
        ensureLeftView();
        leftTextView.setCompoundDrawables(drawable, null, null, null);
    }

    public void setTopBarRightTextViewIcon(Drawable drawable){
        ensureRightView();
        rightTextView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Keeps the title's other drawables and replaces only the right one, using the drawable's
     * existing bounds as setTopBarTitleLeftIcon and setTopBarLeftTextViewIcon do.
     */
    public void setTopBarTitleRightIcon(Drawable drawable){
        Drawable[] drawables = titleTextView.getCompoundDrawables();
        drawables[2] = drawable;
        titleTextView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    public void setTopBarTitleLeftIcon(Drawable drawable){
        Drawable[] drawables = titleTextView.getCompoundDrawables();
        drawables[0] = drawable;
        titleTextView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    /**
     * In pixels; this overrides the 200dp default that applyAttributes sets.
     */
    public void setTopBarTitleMaxWidth(int width) {
        titleTextView.setMaxWidth(width);
    }

    public void setTopBarTitleEllipsize(TextUtils.TruncateAt truncateAt) {
        titleTextView.setEllipsize(truncateAt);
    }

    public void setTopBarSubTitleMaxWidth(int width) {
        ensureSubTitle();
        subTitleTextView.setMaxWidth(width);
    }

    public void setTopBarSubTitleEllipsize(TextUtils.TruncateAt truncateAt) {
        ensureSubTitle();
        subTitleTextView.setEllipsize(truncateAt);
    }

    /**
     * The first parameter is the left padding, in View.setPadding order (left, top, right,
     * bottom). All four sides are replaced, including the 15dp default.
     */
    public void setTopBarLeftContainerPadding(int padding, int paddingTop, int paddingRight, int paddingBottom) {
        ensureLeftView();
        leftContainer.setPadding(padding, paddingTop, paddingRight, paddingBottom);
    }

    public void setTopBarRightContainerPadding(int padding, int paddingTop, int paddingRight, int paddingBottom) {
        ensureRightView();
        rightContainer.setPadding(padding, paddingTop, paddingRight, paddingBottom);
    }

    public void setTopBarTitlePadding(int padding, int paddingTop, int paddingRight, int paddingBottom) {
        titleTextView.setPadding(padding, paddingTop, paddingRight, paddingBottom);
    }

    public void setTopBarSubTitlePadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        ensureSubTitle();
        subTitleTextView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public void setTopBarLeftContainerAlpha(float alpha) {
        ensureLeftView();
        leftContainer.setAlpha(alpha);
    }

    public void setTopBarRightContainerAlpha(float alpha) {
        ensureRightView();
        rightContainer.setAlpha(alpha);
    }

    public void setTopBarTitleAlpha(float alpha) {
        titleTextView.setAlpha(alpha);
    }

    public void setTopBarSubTitleAlpha(float alpha) {
        ensureSubTitle();
        subTitleTextView.setAlpha(alpha);
    }

    public void setTopBarLeftContainerOnClickListener(OnClickListener onClickListener) {
        ensureLeftView();
        leftContainer.setOnClickListener(onClickListener);
    }

    public void setTopBarRightContainerOnClickListener(OnClickListener onClickListener) {
        ensureRightView();
        rightContainer.setOnClickListener(onClickListener);
    }

    public void setTopBarLeftTextSize(float size) {
        ensureLeftView();
        leftTextView.setTextSize(size);
    }

    /**
     * size is in sp for the text, and the emoji size is that same size converted to pixels with
     * system metrics. For example, 18sp at scaledDensity 3 gives 54 px, so emoji and text render
     * at the same scale.
     */
    public void setTopBarTitleTextSize(float size) {
        titleTextView.setTextSize(size);
        titleTextView.setEmojiconSize(spToPx(size));
    }

    public void setTopBarRightTextSize(float size) {
        ensureRightView();
        rightTextView.setTextSize(size);
    }

    public void setTopBarLeftTextColor(@ColorInt int color) {
        ensureLeftView();
        leftTextView.setTextColor(color);
    }

    public void setTopBarRightTextColor(@ColorInt int color) {
        ensureRightView();
        rightTextView.setTextColor(color);
    }

    public void setTopBarTitleTextColor(@ColorInt int color) {
        titleTextView.setTextColor(color);
    }

    /**
     * Uses the same sp-to-pixel pairing as the title, after creating the subtitle if needed.
     */
    public void setTopBarSubTitleTextSize(float size) {
        ensureSubTitle();
        subTitleTextView.setTextSize(size);
        subTitleTextView.setEmojiconSize(spToPx(size));
    }

    public void setTopBarSubTitleTextColor(@ColorInt int color) {
        ensureSubTitle();
        subTitleTextView.setTextColor(color);
    }

    /**
     * Pixels between the left text and its compound icon.
     */
    public void setTopBarLeftTextViewDrawablePadding(int padding) {
        ensureLeftView();
        leftTextView.setCompoundDrawablePadding(padding);
    }

    public void setTopBarRightTextViewDrawablePadding(int padding) {
        ensureRightView();
        rightTextView.setCompoundDrawablePadding(padding);
    }

    public void setTopBarTitleTextViewDrawablePadding(int padding) {
        titleTextView.setCompoundDrawablePadding(padding);
    }

    /**
     * Sets the enabled flag on the container only; the text view inside keeps its own enabled
     * state.
     */
    public void setTopBarLeftContainerEnable(boolean enable) {
        ensureLeftView();
        leftContainer.setEnabled(enable);
    }

    public void setTopBarRightContainerEnable(boolean enable) {
        ensureRightView();
        rightContainer.setEnabled(enable);
    }

    public void setTopBarTitleSingleLine(boolean singleLine) {
        titleTextView.setSingleLine(singleLine);
    }

    public void setTopBarSubtitleSingleLine(boolean singleLine) {
        ensureSubTitle();
        subTitleTextView.setSingleLine(singleLine);
    }

    public EmojiconTextView getTopBarSubtitleTv() {
        ensureSubTitle();
        return subTitleTextView;
    }

    public EmojiconTextView getTopBarTitleTv() {
        return this.titleTextView;
    }

    public TextView getTopBarLeftTv() {
        ensureLeftView();
        return leftTextView;
    }

    public TextView getTopBarRightTv() {
        ensureRightView();
        return rightTextView;
    }

    /**
     * Converts dp to px using the system display metrics rather than the context's, and truncates:
     * 15dp at density 2.625 gives 39.375, returned as 39.
     */
    private static int dpToPx(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Works like dpToPx for sp, using the system scaledDensity: 16sp at scaledDensity 3 gives 48
     * px.
     */
    private static int spToPx(float spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Inverse of spToPx without truncation: 48 px at scaledDensity 3 gives 16.0 sp.
     */
    private static float pxToSp(float pxValue) {
        float scaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;
        return pxValue / scaledDensity;
    }
}
