package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void commonValuesHaveTheirDefaultsAndAreKeptInOneFile() {
        assertTrue(CommonPreferences.isShowGuideVideo());
        assertEquals(-1L, CommonPreferences.getUnityBuildVersion());
        assertEquals(0L, CommonPreferences.getUpdateLastCheckTime());
        assertEquals("", CommonPreferences.getLocationCity());

        CommonPreferences.setShowGuideVideo(false);
        CommonPreferences.setLocationLatitude(31.23f);
        CommonPreferences.setLocationLongitude(121.47f);
        CommonPreferences.setLocationCity("Shanghai");

        assertFalse(CommonPreferences.isShowGuideVideo());
        assertEquals(31.23f, CommonPreferences.getLocationLatitude(), 0f);
        assertEquals(121.47f, CommonPreferences.getLocationLongitude(), 0f);
        SharedPreferences file = RuntimeEnvironment.getApplication()
                .getSharedPreferences("common_preference", Context.MODE_PRIVATE);
        assertEquals("Shanghai", file.getString("location_city_value", null));
    }

    @Test
    public void eachUserHasItsOwnFileAndTheMultiProcessFileIsTheSameFile() {
        UserPreferences.setFeedbackContactInformation(42, "ann@example.com");
        UserPreferences.setFlagShowThemeSelectGuide(42, false);

        assertEquals("ann@example.com", UserPreferences.getFeedbackContactInformation(42));
        assertFalse(UserPreferences.isFlagShowThemeSelectGuide(42, true));
        assertTrue(UserPreferences.isFlagShowThemeSelectGuide(43, true));
        // Written in one mode, read in the other: both open "42user_preference".
        UserPreferences.putString(true, 42, "nickname", "Ann");
        assertEquals("Ann", UserPreferences.getString(false, 42, "nickname", null));
        assertNull(UserPreferences.getString(true, 43, "nickname", null));
    }

    @Test
    public void imCredentialsAreKeptInSystemConfig() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("", UserPrefs2.getToken(context));
        assertEquals(-1L, UserPrefs2.getUserId(context));
        assertNull(UserPrefs2.getMsgServerDataCache(context));

        UserPrefs2.setToken(context, "t-1");
        UserPrefs2.setUserId(context, 7L);

        assertEquals("t-1", UserPrefs2.getToken(context));
        assertEquals(7L, context.getSharedPreferences("system_config", Context.MODE_PRIVATE).getLong("userId", 0));
    }

    @Test
    public void storedImServerListIsKeptWhenTheNextStartLoadsIt() {
        Context context = RuntimeEnvironment.getApplication();
        MsgServerList servers = MsgServerList.getInstance();
        servers.init(context);
        // As LoginManager stores the /im_server answer.
        servers.setEntries(new ArrayList<>(Arrays.asList(
                new MsgServerList.MsgServerEntity("127.0.0.1", "9001"),
                new MsgServerList.MsgServerEntity("127.0.0.2", "9002"))), true);
        String stored = UserPrefs2.getMsgServerDataCache(context);
        assertEquals("[{\"ip\":\"127.0.0.1\",\"port\":\"9001\"},{\"ip\":\"127.0.0.2\",\"port\":\"9002\"}]", stored);

        // The next start: nothing in memory, the preferences file as it was left.
        servers.clear();
        UserPrefs2.setMsgServerDataCache(context, stored);
        // As LoginManager's auto login does before connecting.
        servers.ensureLoaded();

        assertEquals(stored, UserPrefs2.getMsgServerDataCache(context));
        assertEquals("127.0.0.1", servers.getCurrent().getIp());
        assertEquals("9001", servers.getCurrent().getPort());
        servers.clear();
    }
}
