package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The expression effect list kept on the device: parsed from the server's items, stored, read back
 * after a restart with its download states and trigger ranges.
 */
@RunWith(RobolectricTestRunner.class)
public class PixarEffectCacheTest {

    private static final int CATEGORY = 7;

    private static final String ITEMS = "["
            + "{\"expression_id\":11,\"name\":\"wink\",\"tips\":\"Wink\",\"android_package_url\":\"http://h/wink.zip\","
            + "\"ios_package_url\":\"http://h/wink.ios\",\"cover\":\"http://h/wink.png\","
            + "\"face_exps\":\"[{\\\"face_exp_id\\\":2,\\\"min_active_value\\\":0.5,\\\"max_active_value\\\":1.0}]\"},"
            + "{\"expression_id\":12,\"name\":\"smile\",\"tips\":\"Smile\",\"android_package_url\":\"http://h/smile.zip\","
            + "\"ios_package_url\":\"\",\"cover\":\"\",\"face_exps\":\"\"}]";

    /** Runs loads on the calling thread. */
    private static class InlineModel extends PixarEffectModelImpl {
        InlineModel(Context context, long userId) {
            super(context, userId);
        }

        @Override
        protected void postTask(ThreadPoolTaskExecutor.PriorityTask task) {
            task.doWork();
        }
    }

    private static List<Expression> loadLocal(PixarEffectModelImpl model) {
        final List<Expression> loaded = new ArrayList<>();
        model.loadLocal(CATEGORY, new PixarEffectModel.LoadCallback<Expression>() {
            @Override
            public void onSuccess(List<Expression> data) {
                loaded.addAll(data);
            }

            @Override
            public void onError(String error) {
            }
        });
        return loaded;
    }

    @After
    public void tearDown() {
        PixarEffectCache.getInstance().close();
    }

    @Test
    public void theListSurvivesARestartWithItsStatesAndRanges() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PixarEffectModelImpl model = new InlineModel(context, 42L);
        // What loadRemote does with the server's items.
        List<Expression> fromServer = ExpressionParser.parseExpressions(new JSONArray(ITEMS), CATEGORY);
        PixarEffectCache.getInstance().clearEffects(CATEGORY);
        PixarEffectCache.getInstance().saveEffects(fromServer);

        assertEquals(2, loadLocal(model).size());
        // The presenter keys progress and state by the effect's id.
        model.updateProgress(11L, 40);
        model.markDownloaded(11L, Expression.STATE_DOWNLOADED);

        // Restart: a new model over the same user's database.
        PixarEffectCache.getInstance().close();
        List<Expression> restored = loadLocal(new InlineModel(context, 42L));
        assertEquals(2, restored.size());
        Expression wink = restored.get(0).getId() == 11L ? restored.get(0) : restored.get(1);
        Expression smile = wink == restored.get(0) ? restored.get(1) : restored.get(0);
        assertEquals("wink", wink.getName());
        assertEquals("http://h/wink.zip", wink.getPackageUrl());
        assertTrue(wink.isDownloaded());
        assertFalse(smile.isDownloaded());
        // Progress is not stored.
        assertEquals(0, wink.getProgress());

        // Ranges come back from the stored face_exps: index 2, 0.5..1.0.
        List<BlendShapeRange> ranges = wink.getTriggerRanges();
        assertEquals(1, ranges.size());
        assertEquals(2, ranges.get(0).getIndex());
        assertTrue(triggers(wink, new float[]{0f, 0f, 0.7f}));
        assertTrue(triggers(wink, new float[]{0f, 0f, 1.0f}));
        assertFalse(triggers(wink, new float[]{0f, 0f, 0.4f}));
        assertNull(smile.getTriggerRanges());

        // Another user has an empty list.
        PixarEffectCache.getInstance().close();
        assertEquals(0, loadLocal(new InlineModel(context, 43L)).size());
    }

    /** PixarEffectFragment.onFaceExpressionReceived's rule: any value inside its range, ends included. */
    private static boolean triggers(Expression effect, float[] values) {
        for (BlendShapeRange range : effect.getTriggerRanges()) {
            float value = values[range.getIndex()];
            if (range.getMin() <= value && value <= range.getMax()) {
                return true;
            }
        }
        return false;
    }
}
