package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The share API as the settings invite and the emoticon share screen call it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {
    private Activity activity;
    private String iconPath;
    private final List<String> results = new ArrayList<>();

    private final ShareCallback callback = new ShareCallback() {
        @Override
        public void onShareSuccess() {
            results.add("success");
        }

        @Override
        public void onShareCancel() {
            results.add("cancel");
        }

        @Override
        public void onShareFailed(int errorCode) {
            results.add("failed " + errorCode);
        }

        @Override
        public void onAppNotInstalled() {
            results.add("not installed");
        }
    };

    @Before
    public void setUp() throws Exception {
        TestHosts.write(LocalApiServer.get());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as the program's start does
        StorageUtils2.init(activity.getApplication());
        File icon = new File(activity.getCacheDir(), "icon.png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        iconPath = icon.getPath();
    }

    @Test
    public void momentsShareWithoutWeChatReportsNotInstalled() {
        ShareHelper helper = new ShareHelper();
        // the settings invite to Moments, and the emoticon share to Moments
        helper.shareImageWithDesc(activity, "http://share.example/index.html?uid=7", iconPath,
                "come and play", callback);
        helper.shareImageWithCode(activity, iconPath, 1, callback);
        assertEquals(2, results.size());
        assertEquals("not installed", results.get(0));
        assertEquals("not installed", results.get(1));

        // the intent path (recorded share to a WeChat friend) tells its own listener
        final boolean[] told = {false};
        helper.shareImageAsync(activity, iconPath, 0, new AppNotInstalledListener() {
            @Override
            public void onAppNotInstalled() {
                told[0] = true;
            }
        });
        assertTrue(told[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
        helper.cancelShare();
    }

    @Test
    public void shareGoesToTheSystemChooserWithTextLinkAndImage() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);

        // the settings invite to a WeChat friend, with the default share icon
        String link = ShareHelper.shareIndexUrl + "?uid=7";
        String defaultIcon = ShareHelper.loadDefaultShareIcon(activity);
        assertNotNull(defaultIcon);
        new ShareHelper().shareImageDetailed(activity, link, defaultIcon, "Avatar", "come and play", callback);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mm", send.getPackage());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Avatar") && text.contains("come and play") && text.contains(link));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(image.getPath()).isFile());
        assertEquals("[success]", results.toString());
    }
}
