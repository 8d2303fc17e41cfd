// Stand-in for the maker's rounded image widget (com.renvozo.uue.baseui.roundedImage.RoundedImageView):
// a plain ImageView; the corner rounding is not drawn.
package com.renvozo.uue.baseui.roundedImage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
