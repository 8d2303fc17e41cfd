package unnamed;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.uue.R;

public class AvatarDefaults{
    public static void apply(RequestOptions options){
        // Passes the same default avatar drawable to placeholder, fallback and error.
        options.placeholder(R.drawable.default_avatar)
                .fallback(R.drawable.default_avatar)
                .error(R.drawable.default_avatar);
    }
}
