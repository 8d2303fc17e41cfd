/*
 * Turns a numeric gender code into a localized label through Gender.fromNumber. Any result other
 * than Female or Male, null included, gets the unknown label.
 */
package unnamed;

import android.content.Context;

import com.renvozo.uue.R;

public class GenderUtils {

    public static String getGenderText(Context context, int gender) {
        String genderText;

        Gender g = Gender.fromNumber(gender);

        if (g == Gender.Female) {
            genderText = context.getResources().getString(R.string.gender_female);
        } else if (g == Gender.Male) {
            genderText = context.getResources().getString(R.string.gender_male);
        } else {
            genderText = context.getResources().getString(R.string.gender_unknown);
        }
        return genderText;
    }
}
