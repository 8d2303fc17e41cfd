// Stand-in for the account SDK's language helper (not served): the language code of the device's
// locale, "zh-Hans" or "zh-Hant" for Chinese, as CountryCodeList compares it.
package com.renvozo.library.account.util;

import java.util.Locale;

public class AccountLanauageUtil {
    public static final String SIMPLIFIED_CHINESE = "zh-Hans";
    public static final String TRADITIONAL_CHINESE = "zh-Hant";

    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        if (!"zh".equals(locale.getLanguage())) {
            return locale.getLanguage();
        }
        String country = locale.getCountry();
        boolean traditional = "Hant".equals(locale.getScript())
                || "TW".equals(country) || "HK".equals(country) || "MO".equals(country);
        return traditional ? TRADITIONAL_CHINESE : SIMPLIFIED_CHINESE;
    }
}
