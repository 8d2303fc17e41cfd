/*
 * Holds fixed int ids for the Sina Weibo share module's strings as compile-time constants in one
 * nested class, with no methods and no mutable state. As with any static final int given a
 * constant, the compiler inlines these values into the classes that read them, so editing a value
 * here needs those callers rebuilt too. Names sort as text within the class, and most runs of
 * values follow that order.
 */
package unnamed;

/**
 * String resource ids used by the Sina Weibo share module.
 */
public final class WeiboResourceIds {

    /**
     * app_name through share_success and the sns_ fields hold the same values as the like-named
     * fields in TencentResourceIds.TencentStringResources; a change to one of these has to be
     * mirrored there to keep the two modules pointing at the same strings.
     */
    public static final class StringResources {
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
         * share_uninstalled_sina is the one share_ field unique to this class; its value,
         * 2131690008, is one above share_uninstalled_qq in the Tencent class.
         */
        public static final int share_uninstalled_sina = 2131690008;
        /**
         * The sina_error_ values rise by one in the order the names sort as text, not by the
         * number in the name: sina_error_19 is 2131690038, sina_error_2 is 2131690039, and
         * sina_error_4 follows sina_error_39.
         */
        public static final int sina_error_1 = 2131690028;
        public static final int sina_error_10 = 2131690029;
        public static final int sina_error_11 = 2131690030;
        public static final int sina_error_12 = 2131690031;
        public static final int sina_error_13 = 2131690032;
        public static final int sina_error_14 = 2131690033;
        public static final int sina_error_15 = 2131690034;
        public static final int sina_error_16 = 2131690035;
        public static final int sina_error_17 = 2131690036;
        public static final int sina_error_18 = 2131690037;
        public static final int sina_error_19 = 2131690038;
        public static final int sina_error_2 = 2131690039;
        public static final int sina_error_20 = 2131690040;
        public static final int sina_error_21 = 2131690041;
        public static final int sina_error_22 = 2131690042;
        public static final int sina_error_23 = 2131690043;
        public static final int sina_error_24 = 2131690044;
        public static final int sina_error_25 = 2131690045;
        public static final int sina_error_26 = 2131690046;
        public static final int sina_error_27 = 2131690047;
        public static final int sina_error_28 = 2131690048;
        public static final int sina_error_29 = 2131690049;
        public static final int sina_error_3 = 2131690050;
        public static final int sina_error_30 = 2131690051;
        public static final int sina_error_31 = 2131690052;
        public static final int sina_error_32 = 2131690053;
        public static final int sina_error_33 = 2131690054;
        public static final int sina_error_34 = 2131690055;
        public static final int sina_error_35 = 2131690056;
        public static final int sina_error_36 = 2131690057;
        public static final int sina_error_37 = 2131690058;
        public static final int sina_error_38 = 2131690059;
        public static final int sina_error_39 = 2131690060;
        public static final int sina_error_4 = 2131690061;
        public static final int sina_error_40 = 2131690062;
        public static final int sina_error_41 = 2131690063;
        public static final int sina_error_42 = 2131690064;
        public static final int sina_error_43 = 2131690065;
        public static final int sina_error_44 = 2131690066;
        public static final int sina_error_45 = 2131690067;
        public static final int sina_error_46 = 2131690068;
        public static final int sina_error_47 = 2131690069;
        public static final int sina_error_48 = 2131690070;
        public static final int sina_error_49 = 2131690071;
        public static final int sina_error_5 = 2131690072;
        public static final int sina_error_50 = 2131690073;
        public static final int sina_error_51 = 2131690074;
        public static final int sina_error_52 = 2131690075;
        public static final int sina_error_53 = 2131690076;
        public static final int sina_error_54 = 2131690077;
        public static final int sina_error_55 = 2131690078;
        public static final int sina_error_56 = 2131690079;
        /**
         * No sina_error_57 is declared; sina_error_58 takes 2131690080, the value right after
         * sina_error_56.
         */
        public static final int sina_error_58 = 2131690080;
        public static final int sina_error_59 = 2131690081;
        public static final int sina_error_6 = 2131690082;
        public static final int sina_error_60 = 2131690083;
        public static final int sina_error_61 = 2131690084;
        public static final int sina_error_62 = 2131690085;
        public static final int sina_error_7 = 2131690086;
        public static final int sina_error_8 = 2131690087;
        public static final int sina_error_9 = 2131690088;
        public static final int sns_authorize_need = 2131690089;
        public static final int sns_loadWebPage = 2131690090;
        public static final int sns_loginFailed_checkNetwork = 2131690091;
        public static final int sns_loginFailed_tryAgain = 2131690092;
        public static final int sns_repeat_same_msg_tips = 2131690093;
        public static final int sns_waitamoment = 2131690094;
        /**
         * The weibosdk_demo_ fields hold five consecutive values, 2131690220 to 2131690224, again
         * in text order of their names.
         */
        public static final int weibosdk_demo_logout_failed = 2131690220;
        public static final int weibosdk_demo_logout_success = 2131690221;
        public static final int weibosdk_demo_toast_auth_canceled = 2131690222;
        public static final int weibosdk_demo_toast_auth_failed = 2131690223;
        public static final int weibosdk_demo_toast_auth_success = 2131690224;
    }
}
