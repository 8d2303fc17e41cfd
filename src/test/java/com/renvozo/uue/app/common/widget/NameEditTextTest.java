package com.renvozo.uue.app.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;

import com.renvozo.uue.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The nickname field as ChangeNicknameFragment sets it up: at most 18 display units, wide
 * characters counting two; overlong text turns red and is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class NameEditTextTest {

    @Test
    public void overlongNameTurnsRedAndTheClearIconEmptiesTheField() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NameEditText input = new NameEditText(activity);
        activity.setContentView(input);
        input.setMaxLength(18);
        int normal = input.getCurrentTextColor();
        int red = ContextCompat.getColor(activity, R.color.red);
        final StringBuilder events = new StringBuilder();
        input.setOnTextChangeListener(new NameEditText.OnTextChangeListener() {
            @Override
            public void onTextChange() {
                events.append("change;");
            }

            @Override
            public void onClear() {
                events.append("clear;");
            }
        });

        input.setText("\u5c0f\u660e\u5c0f\u660e\u5c0f\u660e\u5c0f\u660e\u5c0f"); // 9 wide = 18
        assertEquals(normal, input.getCurrentTextColor());
        input.setText("\u5c0f\u660e\u5c0f\u660e\u5c0f\u660e\u5c0f\u660e\u5c0fa"); // 19
        assertEquals(red, input.getCurrentTextColor());
        assertEquals(10, input.getText().length());
        input.setText("Ann");
        assertEquals(normal, input.getCurrentTextColor());

        // The clear icon shows only while focused with text; a tap on it empties the field.
        assertNull(input.getCompoundDrawables()[2]);
        input.requestFocus();
        input.setText("Ann");
        assertNotNull(input.getCompoundDrawables()[2]);
        input.layout(0, 0, 300, 60);
        long now = SystemClock.uptimeMillis();
        input.onTouch(input, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 295, 30, 0));
        assertEquals("", input.getText().toString());
        assertNull(input.getCompoundDrawables()[2]);
        // The emptied text is reported first, then the clear.
        assertTrue(events.toString().endsWith("change;clear;"));
    }
}
