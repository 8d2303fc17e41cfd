// Stand-in for the emoji text view library: a plain TextView; emoji are drawn by the system font.
package com.whee.effects.emoticon.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiconTextView extends TextView {

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The emoji size in pixels; the system font draws emoji at the text size, so it is ignored.
     */
    public void setEmojiconSize(int pixels) {
    }
}
