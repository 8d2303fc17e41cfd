package com.renvozo.uue;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

    @Test
    public void generatedRLoadsTheAppsResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("UUE", context.getString(R.string.app_name));
        assertEquals("com.renvozo.uue", context.getPackageName());
    }
}
