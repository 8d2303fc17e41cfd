/*
 * An emoji-capable edit text that draws a line along its bottom edge. Like NameEditText, it turns
 * its text red once the display width passes maxLength (10 by default) and shows a clear icon on
 * the right while focused and non-empty. Construction runs in a fixed order: readAttributes fills
 * lineColor and lineWidth, initPaint builds the stroke paint from them, and init wires the view in
 * as its own text watcher, touch and focus listener. Callers add touch and focus handlers through
 * setNameEditTextOn..., which run after the built-in handling.
 */
package com.renvozo.uue.app.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.uue.R;
import com.whee.effects.emoticon.emoji.EmojiconEditText;

import unnamed.StringUtils;

/**
 * 底部带下划线、并且输入时自动显示删除图标的 {@link android.widget.EditText}。
 */
public class UnderLineEditText extends EmojiconEditText implements TextWatcher, View.OnFocusChangeListener,
        View.OnTouchListener {


    /**
     * The Context.
     */
    private Context context;

    private int normalTextColor;
    private String lastText;
    /**
     * False until init completes; onTextChanged skips its work before then, when the superclass
     * may already be applying initial text.
     */
    private boolean ready;

    private UnderLineEditText.OnTextChangeListener textChangeListener;

    /**
     * Maximum length of the text.
     */
    private int maxLength;

    private Drawable clearIcon;
    /**
     * While true, focus and text changes leave the clear icon as it is.
     */
    private boolean clearIconLocked;
    private OnTouchListener userTouchListener;
    private OnFocusChangeListener userFocusListener;

    public UnderLineEditText(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Order matters: initPaint reads lineColor and lineWidth, so the attributes must be read
        // first.
        readAttributes(context, attrs, defStyleAttr);
        initPaint();
        init(context);
    }

    private int lineColor;
    private int lineWidth;

    private Paint linePaint;

    private void initPaint() {
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(lineColor);
    }

    private void readAttributes(final Context context, final AttributeSet attrs, final int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UnderLineTextView, defStyle, 0);
        lineColor = Color.GREEN;
        // Defaults used when the style gives no value: green, and 1 dp converted to pixels for the
        // screen's density.
        lineWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics());
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            // Keys are positions within the UnderLineTextView styleable: position 0 is read as the
            // line colour and 1 as its width, and other positions are ignored.
            switch (attr) {
                case 0:
                    lineColor = a.getColor(attr, Color.GREEN);
                    break;
                case 1:
                    lineWidth = a.getDimensionPixelSize(attr,
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                                    getResources().getDisplayMetrics()));
                    break;
            }
        }
        // Returns the TypedArray to the framework; it must not be read after this.
        a.recycle();
    }

    public UnderLineEditText(final Context context) {
        this(context, null);
    }

    public UnderLineEditText(final Context context, final AttributeSet attrs) {
        // Falls back to the platform edit text style, so the view keeps normal edit text styling
        // when the layout sets none.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    private void init(final Context context) {
        this.context = context;
        // A right-hand compound drawable from XML, if any, becomes the clear icon. Bounds are set
        // because setCompoundDrawables keeps the drawable's own bounds.
        this.clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.input_delete);
        }
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        maxLength = 10;
        addTextChangedListener(this);
        setClearIconVisible(false);
        setOnTouchListener(this);
        setOnFocusChangeListener(this);
        // Read after styling, so the text can return to this colour when it is no longer over the
        // limit.
        this.normalTextColor = getCurrentTextColor();
        this.ready = true;
    }

    public void setNameEditTextOnTouchListener(OnTouchListener listener) {
        this.userTouchListener = listener;
    }

    public void setNameEditTextOnFocusChangeListener(OnFocusChangeListener listener) {
        this.userFocusListener = listener;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        if (getCompoundDrawables()[2] != null) {
            // Only x is tested: width 200, padding 10 and a 30 px icon make any touch right of x
            // 160 a tap on the icon.
            boolean tappedX = event.getX() > (getWidth() - getPaddingRight() - clearIcon
                    .getIntrinsicWidth());
            if (tappedX) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setText("");
                    if (textChangeListener != null) {
                        textChangeListener.onClear();
                    }
                }
                // Every event over the visible icon is consumed; the text is cleared and onClear
                // fired only on release.
                return true;
            }
        }
        if (userTouchListener != null) {
            return userTouchListener.onTouch(view, event);
        }
        return false;
    }

    @Override
    public void onFocusChange(final View view, final boolean hasFocus) {
        if (!clearIconLocked) {
            setClearIconVisible(hasFocus && getText().length() > 0);
        }
        if (userFocusListener != null) {
            userFocusListener.onFocusChange(view, hasFocus);
        }
    }

    @Override
    public void onTextChanged(final CharSequence text, final int start, final int lengthBefore,
            final int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (ready) {
            String curText = getText().toString();
            updateTextColor(curText);
            lastText = curText;

            if (!clearIconLocked && isFocused()) {
                // Limited to the focused state, so text set from code on an unfocused field leaves
                // the icon hidden.
                setClearIconVisible(!TextUtils.isEmpty(curText));
            }
            if (textChangeListener != null) {
                textChangeListener.onTextChange();
            }
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count,
            final int after) {

    }

    @Override
    public void afterTextChanged(final Editable s) {

    }

    /**
     * Update the text color.
     *
     * @param text the text to check
     */
    private void updateTextColor(final String text) {
        int displayWidth = StringUtils.getDisplayWidth(text);
        // Exceeding means strictly more: maxLength 10 with width 11 gives red, width 10 the normal
        // colour.
        boolean overlength = displayWidth > maxLength;
        setTextColor(overlength ? ContextCompat.getColor(context, R.color.red) : normalTextColor);
    }


    /**
     * Updates the visibility of the clear icon.
     *
     * @param visible the true if the icon should be shown
     */
    protected void setClearIconVisible(final boolean visible) {
        boolean wasVisible = (getCompoundDrawables()[2] != null);
        if (visible != wasVisible) {
            Drawable x = visible ? clearIcon : null;
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], x,
                    getCompoundDrawables()[3]);
        }
    }

    public void setMaxLength(final int maxLength) {
        this.maxLength = maxLength;
    }

    public void setSelectionEnd() {
        // lastText stays null until the first text change after init, so one must have happened
        // before this call.
        setSelection(lastText.length());
    }

    @Override
    public void setSelection(final int index) {
        int position = index;
        // Indexes past maxLength go to 0: with maxLength 8, an index of 9 becomes 0.
        if (position > maxLength) {
            position = 0;
        }
        super.setSelection(position);
    }


    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.textChangeListener = onTextChangeListener;
    }

    /**
     * The interface Text change listener.
     */
    public interface OnTextChangeListener {

        /**
         * On text change.
         */
        public void onTextChange();

        public void onClear();

    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Drawn after super.onDraw, so the line sits over the text area. It spans the full width
        // at y equal to the height, so the stroke is centred on the bottom edge and half of it
        // lies below the view.
        canvas.drawLine(0, height, width, height, linePaint);
    }
}
