/*
 * Holds fixed int ids for the Tencent share module's strings as compile-time constants in one
 * nested class, with no methods and no mutable state; callers read the fields directly. Because
 * each field is a static final int with a constant initializer, the Java compiler copies its value
 * into every class that reads it, so a changed value only takes effect in callers that are
 * recompiled.
 */
package unnamed;

/**
 * String resource ids used by the Tencent share module.
 */
public final class TencentResourceIds {

    /**
     * The fields app_name through share_success and the sns_ group hold the same values as the
     * like-named fields in WeiboResourceIds.StringResources, so a change to one of these values
     * has to be made in both classes.
     */
    public static final class TencentStringResources {
        public static final int app_name = 2131689571;
        public static final int login_again = 2131689726;
        public static final int login_cancel = 2131689727;
        public static final int login_fail = 2131689728;
        public static final int login_first = 2131689734;
        public static final int login_success = 2131689736;
        public static final int logout_success = 2131689740;
        public static final int share_cancel = 2131689974;
        public static final int share_error_appid_nofound = 2131689976;
        public static final int share_error_connect = 2131689977;
        public static final int share_error_connect_server_timeout = 2131689978;
        public static final int share_error_loadPic = 2131689979;
        public static final int share_error_params = 2131689980;
        public static final int share_error_properties = 2131689981;
        public static final int share_error_unknow = 2131689982;
        public static final int share_fail = 2131689983;
        public static final int share_processing = 2131689992;
        public static final int share_sending = 2131690000;
        public static final int share_success = 2131690002;
        /**
         * share_uninstalled_qq has no like-named field in WeiboResourceIds; there the slot goes to
         * share_uninstalled_sina, which holds the next value, 2131690008.
         */
        public static final int share_uninstalled_qq = 2131690007;
        public static final int sns_authorize_need = 2131690089;
        public static final int sns_loadWebPage = 2131690090;
        public static final int sns_loginFailed_checkNetwork = 2131690091;
        public static final int sns_loginFailed_tryAgain = 2131690092;
        public static final int sns_repeat_same_msg_tips = 2131690093;
        public static final int sns_waitamoment = 2131690094;
        /**
         * The tencent_error_ values rise by one in the order the names sort as text, not by the
         * number in the name: tencent_error_19 is 2131690117 and tencent_error_2 is 2131690118,
         * and tencent_error_3 comes right after tencent_error_26.
         */
        public static final int tencent_error_1 = 2131690107;
        public static final int tencent_error_10 = 2131690108;
        public static final int tencent_error_11 = 2131690109;
        public static final int tencent_error_12 = 2131690110;
        public static final int tencent_error_13 = 2131690111;
        public static final int tencent_error_14 = 2131690112;
        public static final int tencent_error_15 = 2131690113;
        public static final int tencent_error_16 = 2131690114;
        public static final int tencent_error_17 = 2131690115;
        public static final int tencent_error_18 = 2131690116;
        public static final int tencent_error_19 = 2131690117;
        public static final int tencent_error_2 = 2131690118;
        public static final int tencent_error_20 = 2131690119;
        public static final int tencent_error_21 = 2131690120;
        public static final int tencent_error_22 = 2131690121;
        public static final int tencent_error_23 = 2131690122;
        public static final int tencent_error_24 = 2131690123;
        public static final int tencent_error_25 = 2131690124;
        public static final int tencent_error_26 = 2131690125;
        public static final int tencent_error_3 = 2131690126;
        public static final int tencent_error_4 = 2131690127;
        public static final int tencent_error_5 = 2131690128;
        public static final int tencent_error_6 = 2131690129;
        public static final int tencent_error_7 = 2131690130;
        public static final int tencent_error_8 = 2131690131;
        public static final int tencent_error_9 = 2131690132;
    }
}
