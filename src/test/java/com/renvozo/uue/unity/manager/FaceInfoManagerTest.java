package com.renvozo.uue.unity.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.os.HandlerThread;

import com.renvozo.uue.unity.sdk.UnityManager;
import com.unity3d.player.UnityEngine;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 5: live face mirroring opens the front camera and streams each frame's face data as JSON to
 * Unity. FaceUnity has no key, so it tracks no face: Unity is told there is none, with no
 * expression or rotation, and the expression listener hears nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceInfoManagerTest {

    @Before
    public void freshProcess() {
        UnityEngine.reset();
        ReflectionHelpers.setStaticField(UnityManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(FaceInfoManager.class, "sInstance", null);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
    }

    @Test
    public void framesWithoutAKeyTellUnityThereIsNoFace() throws Exception {
        final List<String> heard = new ArrayList<>();
        FaceInfoManager faces = FaceInfoManager.getInstance();
        // As the camera scene fragment: init on attach, camera on resume once Unity is up.
        Context context = RuntimeEnvironment.getApplication();
        faces.init(context);
        faces.setFaceExpressionListener(data -> heard.add("expression"));
        faces.setFaceRecognizeListener(code -> heard.add("recognize " + code));
        faces.getCamera();
        HandlerThread thread = ReflectionHelpers.getField(faces, "mHandlerThread");
        shadowOf(thread.getLooper()).idle();

        Camera camera = ReflectionHelpers.getField(faces, "mCamera");
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, camera.getParameters().getFocusMode());
        Camera.Size size = camera.getParameters().getPreviewSize();

        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        shadowOf(camera).invokePreviewCallback(new byte[0]);

        assertEquals(1, heard.size());
        assertEquals("recognize 0", heard.get(0));
        List<String> sent = UnityEngine.sentMessages();
        assertEquals(1, sent.size());
        JSONObject message = new JSONObject(sent.get(0));
        assertEquals("onReceiveCameraInfo", message.getString("funcType"));
        JSONObject data = message.getJSONObject("data");
        assertFalse(data.getBoolean("hasFace"));
        assertEquals(size.width, data.getInt("width"));
        assertFalse(data.has("expression"));
        assertFalse(data.has("rotation"));

        faces.releaseCamera();
        shadowOf(thread.getLooper()).idle();
        assertTrue(shadowOf(camera).isReleased());
    }
}
