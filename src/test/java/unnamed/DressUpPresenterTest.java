package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvozo.uue.R;
import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;
import com.renvozo.uue.app.uavatar.dressup.view.DressUpView;
import com.renvozo.uue.app.uavatar.modeling.data.entity.StickerTextureEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.TextureCategoryEntity;
import com.renvozo.uue.unity.manager.UnityPlayerManager;
import com.renvozo.uue.unity.sdk.UnityManager;
import com.unity3d.player.UnityEngine;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The dress-up panel: a sticker picked in the material grid whose package is on disk is marked
 * downloaded, loaded into the avatar by Unity and given the palette's colour.
 */
@RunWith(RobolectricTestRunner.class)
public class DressUpPresenterTest {

    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    @Test
    public void pickedStickerIsAppliedByUnityAndColoured() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // As the Application and the start-up task: Unity and the options asset.
        UnityEngine.reset();
        ReflectionHelpers.setStaticField(UnityManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(UnityPlayerManager.class, "sInstance", null);
        UnityManager.getInstance().init(app.getFilesDir().getPath(), 720, 1280, false);
        UnityPlayerManager.getInstance();
        CategoryOptionHelper.init4();
        TextureDbHelper.getInstance().openDatabase(app, 44);
        for (int i = 0; i < 100 && !ReflectionHelpers.<Boolean>getStaticField(CategoryOptionHelper.class, "initialized"); i++) {
            idle(1);
        }

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DressUpView view = new DressUpView(activity);
        activity.setContentView(view);
        final List<String> applied = new ArrayList<>();
        DressUpPresenter presenter = new DressUpPresenter(view, new TextureListenerAdapter());
        presenter.setListener(new EmptyTextureListener() {
            @Override
            public void onStickerApplied(StickerTextureEntity entity) {
                applied.add(entity.getName());
            }
        });

        String url = "http://127.0.0.1:1/files/packages/hair_302.zip";
        StickerTextureEntity hair = new StickerTextureEntity(null, 302, 3, 1, "Hair", "Long",
                "", url, "", "", 1000);
        TextureCategoryEntity category = new TextureCategoryEntity(null, 3, 1, "Hair", 2, "Hair", "",
                1, 302, 1000);
        category.setItems(new ArrayList<>(Collections.singletonList(hair)));
        // The package is on disk from an earlier download, so the pick applies it at once.
        File unpacked = new File(hair.getFilePath());
        unpacked.mkdirs();
        UAvatarEntity avatar = new UAvatarEntity();
        presenter.loadEntity(avatar);
        presenter.loadCategories(1, false, new ArrayList<>(Collections.singletonList(category)), avatar);

        // The tap guard's last tap may come from another test on this sandbox's clock.
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
        // The user taps the sticker: the last row, after the "recover" item and the preset's hair.
        RecyclerView grid = view.findViewById(R.id.uavatar_modeling_list_rv);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView.performClick();
        for (int i = 0; i < 200 && applied.isEmpty(); i++) {
            idle(1);
        }

        // Loaded, then coloured with the palette's selected colour; each step reports the sticker.
        assertEquals("Long", applied.get(0));
        assertEquals(Integer.valueOf(2000), hair.getType());
        List<String> calls = UnityEngine.proxyCalls();
        String load = null;
        for (String call : calls) {
            if (call.startsWith("loadAppearenItem(")) {
                load = call;
            }
        }
        assertTrue(calls.toString(), load != null && load.contains("Hair/hair_302"));
        assertTrue(calls.get(calls.size() - 1).startsWith("setCharacterHairColor("));
        TextureDbHelper.getInstance().closeDatabase();
        // The next test's start-up reads the options asset afresh.
        ReflectionHelpers.setStaticField(CategoryOptionHelper.class, "initialized", false);
    }
}
