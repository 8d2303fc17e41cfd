/*
 * Builds intents that start SchemeEntryActivity with a custom-scheme Uri as their data.
 * createIntent parses the given string into that Uri, and falls back to the open-app Uri when the
 * string is null or has no characters.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.uue.app.scheme.SchemeEntryActivity;

/**
 * App scheme跳转相关 Intent
 */
public class SchemeIntents {
    /**
     * Each of these Uris has only a scheme and an authority, with no path or query.
     */
    public static final Uri openAppUri =
            new Uri.Builder().scheme("wheear").authority("open_app").build();

    public static final Uri friendRequestUri =
            new Uri.Builder().scheme("wheear").authority("friend_request").build();

    public static final Uri commentsUri =
            new Uri.Builder().scheme("wheear").authority("comments").build();

    public static Intent createOpenAppIntent(Context context) {
        final Intent intent = new Intent();
        // NEW_TASK is needed when starting an activity from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, SchemeEntryActivity.class);
        intent.setData(openAppUri);
        return intent;
    }

    public static Intent createIntent(Context context, String data) {
        Intent intent;
        if (!TextUtils.isEmpty(data)) {
            intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(context, SchemeEntryActivity.class);
            intent.setData(Uri.parse(data));
        } else {
            intent = createOpenAppIntent(context);
        }
        return intent;
    }
}
