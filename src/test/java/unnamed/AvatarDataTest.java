package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.renvozo.uue.app.common.user.uavatar.StickerEntity;
import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;
import com.renvozo.uue.app.uavatar.background.BackgroundEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.AdapterTextureEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.FeatureTextureEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.StickerTextureEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.TextureCategoryEntity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AvatarDataTest {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalApiServer.get();
    }

    /** Points the app's api host at the local server, as the start command does. */
    private static void writeTestConfig() throws Exception {
        String xml = "<config><item name=\"api_ssl_host\">" + server.getOrigin() + "</item></config>";
        File file = new File(StoragePaths.getBasePath() + "ConfigForTest_UUE.xml");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        ApiClient.getInstance().init(RuntimeEnvironment.getApplication(), "uue", false);
    }

    /** Waits for a request's answer, letting the main looper run meanwhile. */
    private static JSONObject await(AtomicReference<Object> result) throws Exception {
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Object value = result.get();
        if (value instanceof Exception) {
            throw (Exception) value;
        }
        assertNotNull("no answer", value);
        JSONObject json = new JSONObject((String) value);
        assertEquals(0, json.getInt("error_code"));
        return json.getJSONObject("data");
    }

    @Test
    public void catalogueFromServerIsCachedInUserDatabase() throws Exception {
        writeTestConfig();
        Application app = RuntimeEnvironment.getApplication();
        final AtomicReference<Object> categories = new AtomicReference<>();
        UAvatarRequests.requestUAvatar("token-42", "1", 1, categories::set, categories::set);
        List<TextureCategoryEntity> list = ModelingJsonParser.parseTextureCategories(await(categories), 1, 2);
        assertEquals(2, list.size());

        final AtomicReference<Object> stickers = new AtomicReference<>();
        UAvatarRequests.requestUAvatarInCategories("token-42", "1", Arrays.asList(3, 7), 1,
                stickers::set, stickers::set);
        ModelingJsonParser.attachStickerTextures(await(stickers), list);
        List<StickerTextureEntity> items = new ArrayList<>();
        for (TextureCategoryEntity category : list) {
            items.addAll(category.<StickerTextureEntity>getItems());
        }

        TextureDbHelper db = TextureDbHelper.getInstance();
        db.openDatabase(app, 42);
        db.deleteCategoriesByType(1);
        db.insertCategories(list);
        db.deleteStickersIn(Arrays.asList(3, 7), 1);
        db.insertStickers(items);
        assertTrue(app.getDatabasePath("uavatar_42.db").exists());

        assertEquals(2, db.queryCategoriesByType(1).size());
        TextureCategoryEntity hair = db.queryCategoryByKey("Hair");
        assertEquals(3, hair.getCount());
        assertEquals(301, hair.getDefaultTextureId());
        List<StickerTextureEntity> hairs = db.queryStickers(3, 1);
        assertEquals(2, hairs.size());
        StickerTextureEntity first = hairs.get(0);
        assertEquals(301, first.getTextureId());
        assertEquals("Hair", first.getLocalDir());
        assertEquals(server.getOrigin() + "/files/packages/hair_301.zip", first.getDownloadUrl());
        assertTrue(first.getFilePath().endsWith("resource/Hair/hair_301"));

        // A finished download is written back to the sticker's row.
        db.updateDownloadState(first, 2000);
        assertEquals(Integer.valueOf(2000), db.queryStickers(3, 1).get(0).getType());

        // Hair alone is kept: the glasses rows are the stale ones.
        List<StickerTextureEntity> stale = db.queryStickersNotIn(Collections.singletonList(3), 1);
        assertEquals(1, stale.size());
        assertEquals(701, stale.get(0).getTextureId());
        db.deleteStickersNotIn(Collections.singletonList(3), 1);
        assertEquals(0, db.queryStickers(7, 1).size());
        assertEquals(2, db.queryStickers(3, 1).size());
        db.closeDatabase();
    }

    @Test
    public void versionChangeResetsCategoryVersions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TextureDbHelper db = TextureDbHelper.getInstance();
        db.openDatabase(app, 43);
        TextureCategoryEntity category = new TextureCategoryEntity(3, "Hair", "", 5, "Hair", 2, 1);
        db.insertCategories(Collections.singletonList(category));

        TextureVersionHelper.updateVersion(1, 2L);
        assertEquals(0, db.queryCategoryByKey("Hair").getIconRes());

        category = db.queryCategoryByKey("Hair");
        category.setIconRes(4);
        db.saveCategory(category);
        TextureVersionHelper.updateVersion(1, 2L);
        assertEquals(4, db.queryCategoryByKey("Hair").getIconRes());
        assertEquals(1, db.queryCategoriesByType(1).size());
        db.closeDatabase();
    }

    @Test
    public void presetAssetGivesDefaultsOfEachCategory() {
        BackgroundEntity background = TextureDataUtil.findBackground(1);
        assertNotNull(background);
        assertEquals(1, background.getBackgroundId());
        assertEquals("Background/background_default", background.getThumbnailUrl());

        AdapterTextureEntity hair = TextureDataUtil.findTexture(1, "Hair");
        assertEquals(300, hair.getTextureId());
        assertEquals("Hair/hair_default", hair.getPath());
        // Items carry their preset's id (1) as the AR id, as a downloaded catalogue's do.
        assertEquals(1, hair.getRank());
        assertEquals(Integer.valueOf(1), ((FeatureTextureEntity) TextureDataUtil.findCategory(1, "EyeBrow").getItems().get(0)).getLevel());
        assertEquals(2, TextureDataUtil.findCategory(1, "Glasses").getSortOrder());
        assertNull(TextureDataUtil.findCategory(1, "Hat"));
    }

    /** What the startup task prepares: the slider options read from preset/Options.json. */
    @Test
    public void optionsAssetGivesSliderValuesFromAvatarAndWeights() throws Exception {
        CategoryOptionHelper.init4();
        BackgroundCategory eyebrow = null;
        for (int i = 0; i < 500 && eyebrow == null; i++) {
            try {
                eyebrow = CategoryOptionHelper.getCategoryOption("EyeBrow");
            } catch (IllegalStateException notYet) {
                Thread.sleep(10);
            }
        }
        assertNotNull(eyebrow);
        assertEquals("0.45,0.3,0.2", CategoryOptionHelper.getCategoryOption("Hair").getFeatures().get(1).getColor());

        StickerEntity glasses = new StickerEntity(700, "Round", "", "", "", "Glasses", 0.456f, "");
        UAvatarEntity avatar = new UAvatarEntity(1, "f", 1, Collections.singletonList(glasses));
        float[] weights = {0f, 0f, 0f, 0.25f};
        CategoryOptionHelper.applyOptions(weights, avatar);
        assertEquals(46, CategoryOptionHelper.getCategoryOption("Glasses").getResources().get(0).getSelected());
        assertEquals(25, eyebrow.getResources().get(0).getProgress());
        // An index past the weights falls back to the default.
        assertEquals(30, eyebrow.getResources().get(1).getSelected());
        // Sticker-driven groups are not listed with the adjustable ones.
        assertEquals(2, CategoryOptionHelper.collectOptionItems().size());
    }

    @Test
    public void avatarConfigKeepsEachValueInItsSlot() throws Exception {
        String json = "{\"id\":1,\"gender\":\"f\",\"sdk_version\":3,\"useravatar_url\":\"http://h/u.zip\","
                + "\"background\":{\"background_id\":2,\"android_package_url\":\"http://h/b.zip\",\"local_url\":\"\"},"
                + "\"stickers\":[{\"sticker_id\":301,\"name\":\"Short\",\"android_package_url\":\"http://h/s.zip\","
                + "\"ios_package_url\":\"http://h/s.ios\",\"type\":\"Hair\",\"weight\":0.5,\"color\":\"1,0,0\","
                + "\"local_url\":\"Hair/hair_default\"}],"
                + "\"facials\":[{\"feature_id\":11,\"feature_index\":2,\"name\":\"Brow\",\"android_package_url\":\"\","
                + "\"ios_package_url\":\"\",\"type\":\"Eyebrow\",\"local_url\":\"Eyebrow/e\"}]}";
        UAvatarEntity avatar = UAvatarJson.fromJson(json);
        StickerEntity sticker = avatar.getStickers().get(0);
        assertEquals("http://h/s.zip", sticker.getPackageUrl());
        assertEquals("http://h/s.ios", sticker.getIosPackageUrl());
        assertEquals("Hair/hair_default", sticker.getResourceId());
        assertEquals("Hair", sticker.getType());
        assertEquals("1,0,0", sticker.getColor());
        assertEquals("Eyebrow/e", avatar.getFeatures().get(0).getLocalUrl());
        assertEquals("Eyebrow", avatar.getFeatures().get(0).getType());
        assertEquals(2, avatar.getBackground().getBackgroundId());
        assertEquals("http://h/u.zip", avatar.getName());

        UAvatarEntity again = UAvatarJson.fromJson(UAvatarJson.toJson(avatar));
        assertEquals("Hair/hair_default", again.getStickers().get(0).getLocalUrl());
        assertEquals("Eyebrow", again.getFeatures().get(0).getType());
        assertEquals(2, again.getBackground().getBackgroundId());
    }

    @Test
    public void backgroundsSyncIntoBackgroundDb() throws Exception {
        writeTestConfig();
        Application app = RuntimeEnvironment.getApplication();
        final AtomicReference<Object> answer = new AtomicReference<>();
        ApiClient.getInstance().get(server.getOrigin() + "/v1/resource/background_lists.json",
                Collections.singletonMap("Access-Token", "token-42"), Collections.singletonMap("unity_sdk_version", "1"),
                answer::set, answer::set);
        List<BackgroundEntity> backgrounds = ModelingJsonParser.parseBackgrounds(await(answer));

        BackgroundDaoHelper helper = BackgroundDaoHelper.getInstance(app);
        helper.scheduleClose();
        helper.insertEntities(backgrounds);
        assertTrue(app.getDatabasePath("background.db").exists());
        BackgroundEntity stored = helper.findById(2L);
        assertEquals(server.getOrigin() + "/files/packages/background_2.zip", stored.getAndroidPackageUrl());
        assertEquals(Boolean.FALSE, stored.getHasDownload());

        stored.setHasDownload(true);
        helper.updateEntity(stored);
        assertEquals(2, helper.cancelCloseTimer().size());
        assertTrue(helper.findById(2L).getHasDownload());
    }
}
