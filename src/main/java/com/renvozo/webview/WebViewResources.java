/*
 * Holds integer resource ids in nested classes for a language value and the web view's strings.
 * CommonWebChromeClient passes the choose-file id to Context.getString to get its chooser title.
 */
package com.renvozo.webview;

/**
 * 资源
 * Resources
 */
public final class WebViewResources {
    public static final class LangResIds {
        public static final int lang_639_1 = 2131623937;
    }
    public static final class StringResIds {
        public static final int meitu_webview_choose_file = 2131689754;
        public static final int meitu_webview_download_failed = 2131689755;
        public static final int meitu_webview_pic_save_at = 2131689756;
        public static final int meitu_webview_pic_save_pop = 2131689757;
        public static final int meitu_webview_saving = 2131689758;
        public static final int meitu_webview_start_download = 2131689759;
    }
}
