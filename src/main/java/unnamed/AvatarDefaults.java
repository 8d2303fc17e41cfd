package unnamed;

import com.renvozo.uue.R;

public class AvatarDefaults{
    public static void apply(lo options){
        // Passes the same default avatar drawable to a, c and b on the given options.
        options.a(R.drawable.default_avatar)
                .c(R.drawable.default_avatar)
                .b(R.drawable.default_avatar);
    }
}
