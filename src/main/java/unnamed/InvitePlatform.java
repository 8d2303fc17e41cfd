/*
 * Lists the invite platforms offered on the friend search screen, each with a title string
 * resource, an icon drawable resource and a short key string. The invite adapter reads the title
 * and icon to draw each row.
 */
package unnamed;

import com.renvozo.uue.R;

public enum InvitePlatform {
    INVITE_QQ_FRIEND(R.string.search_for_friend_invite_qq_friend,
            R.drawable.invite_new_friend_platform_qq_icon,
            "qq"),
    INVITE_WECHAT_FRIEND(R.string.search_for_friend_invite_wechat_friend,
            R.drawable.invite_new_friend_platform_wechat_icon,
            "weixin");

    private int titleRes;
    private int iconRes;
    private String key;

    InvitePlatform(int titleRes, int iconRes, String key) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.key = key;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getKey() {
        return key;
    }
}
