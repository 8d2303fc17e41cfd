/*
 * An emoji-capable name field that turns its text red once the text's display width passes
 * maxLength (10 by default). While it has focus and holds text, it shows a clear icon at its right
 * end, and releasing a touch on that icon empties the field. In init the view registers itself as
 * its own text watcher, touch listener and focus listener. Callers therefore attach touch and
 * focus handlers through setNameEditTextOn..., and these run after the view's own handling. Edits
 * and clears are reported through OnTextChangeListener.
 */
package com.renvozo.uue.app.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.uue.R;
import com.whee.effects.emoticon.emoji.EmojiconEditText;

import unnamed.StringUtils;

/**
 * 昵称编辑框
 */
public class NameEditText extends EmojiconEditText
        implements TextWatcher, View.OnFocusChangeListener, View.OnTouchListener {

    /**
     * The Context.
     */
    private Context context;

    private int normalTextColor;
    private String lastText;
    /**
     * Stays false until init finishes, so onTextChanged does nothing while the superclass
     * constructor may already be applying initial text and before context and normalTextColor are
     * set.
     */
    private boolean ready;

    private OnTextChangeListener textChangeListener;

    /**
     * Maximum length of the text.
     */
    private int maxLength;

    private Drawable clearIcon;
    private boolean clearIconLocked;
    /**
     * Gets the touches the clear icon does not consume; a caller using setOnTouchListener directly
     * would replace the view's own handler installed in init.
     */
    private OnTouchListener userTouchListener;
    private OnFocusChangeListener userFocusListener;

    public NameEditText(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public NameEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NameEditText(final Context context) {
        super(context);
        init(context);
    }

    private void init(final Context context) {
        this.context = context;
        // Index 2 of the compound drawables is the right-hand one, so an icon set there in XML
        // becomes the clear icon, with the delete drawable as fallback. Bounds are set because
        // setCompoundDrawables draws with the bounds the drawable already has.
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
        // Read after XML styling is applied, so updateTextColor can return to the styled colour
        // once the text is short enough again.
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
            // Only x is tested: with width 300, right padding 20 and a 40 px icon, any touch with
            // x above 240 counts, at any height.
            boolean tappedX = event.getX() > (getWidth() - getPaddingRight() - clearIcon
                    .getIntrinsicWidth());
            if (tappedX) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setText("");
                    if (textChangeListener != null) {
                        textChangeListener.onClear();
                    }
                }
                // Down and move events over the icon are consumed too, so the cursor does not move
                // there. Only the release clears; while focused, setText passes through
                // onTextChanged, which hides the icon and fires onTextChange before onClear runs.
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
            // Gaining focus shows the icon only if text is present; losing focus hides it.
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
        // Strictly greater: with maxLength 10, a width of 10 keeps the normal colour and 11 turns
        // it red.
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
        // Needs at least one text change after init, because lastText is assigned only in
        // onTextChanged.
        setSelection(lastText.length());
    }

    @Override
    public void setSelection(final int index) {
        int position = index;
        // Indexes above maxLength fall back to the start: with maxLength 10, 12 becomes 0 while 10
        // is kept.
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

        /**
         * Runs after a release on the clear icon, once the text is already empty.
         */
        public void onClear();

    }
}
