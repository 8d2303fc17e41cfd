/*
 * Frameless, non-cancelable dialog that shows the gender passed in at creation and reports button
 * taps to a listener. newInstance stores the gender int in the arguments. onViewCreated then looks
 * up the views, reads that int back into a Gender, sets the window animation, matches the images
 * and text to the gender, and wires the two clicks. The dialog never changes its own gender field:
 * the switch button only reports the opposite value to the listener.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.uue.R;

/**
 * 性别选择Dialog
 */
public class GenderDialogFragment extends DialogFragment {

    private TextView nextText;
    private TextView switchText;
    private ImageView checkImage;
    private GenderSelectListener listener;
    private Gender gender;
    private ImageView remindImage;

    /**
     * The int is read back through Gender.fromValue, so it must use that method's numbering.
     */
    public static GenderDialogFragment newInstance(int gender) {
        GenderDialogFragment fragment = new GenderDialogFragment();
        Bundle args = new Bundle();
        args.putInt("param_gender", gender);
        fragment.setArguments(args);
        return fragment;
    }

    public interface GenderSelectListener {
        void onNextClick();
        void onGenderSwitch(Gender switchedGender);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so any layout params on the layout's root element are not
        // applied.
        return inflater.inflate(R.layout.popupwindow_register_gander_check, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The order matters: views must exist and gender must be read before setupDialog calls
        // updateGender.
        initViews(view);
        readArguments();
        setupDialog();
        setupClicks();
    }

    private void initViews(View view) {
        nextText = (TextView) view.findViewById(R.id.register_gender_next_tv);
        switchText = (TextView) view.findViewById(R.id.register_gender_switch_tv);
        checkImage = (ImageView) view.findViewById(R.id.register_gender_check_rl);
        remindImage = (ImageView) view.findViewById(R.id.register_gander_remind_iv);
    }

    private void readArguments() {
        Bundle args = getArguments();
        int current = args.getInt("param_gender");
        gender = Gender.fromValue(current);
    }

    private void setupDialog() {
        // Back presses and outside touches cannot close the dialog, so it has to be dismissed in
        // code.
        setCancelable(false);

        Window window = getDialog().getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.take_photo_anim);
        }

        updateGender(gender);
    }

    private void setupClicks() {
        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNextClick();
                }
            }
        });

        switchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the opposite of the current gender; any value other than Male, including
                // Unknown, yields Male.
                if (listener != null) {
                    listener.onGenderSwitch(gender == Gender.Male ?
                            Gender.Female : Gender.Male);
                }
            }
        });
    }

    private void updateGender(Gender gender) {
        // Compares by value, not identity. Any gender that is not Male, including Unknown, gets
        // the female check image, the male tip string and the girl remind image.
        boolean isMale = gender.getValue() == Gender.Male.getValue();
        checkImage.setImageResource(isMale ?
                R.drawable.register_gander_check_male_bg
                : R.drawable.register_gender_check_female_bg);
        switchText.setText(isMale ?
                R.string.register_is_female_tip
                : R.string.register_is_male_tip);
        remindImage.setImageResource(isMale ?
                R.drawable.register_boy_tip_text_ic : R.drawable.register_girl_tip_text_ic);
    }

    /**
     * The listener may be null; both click handlers check for null and then do nothing.
     */
    public void setListener(GenderSelectListener listener) {
        this.listener = listener;
    }
}
