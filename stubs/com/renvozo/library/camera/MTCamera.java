// Stand-in for the maker's camera SDK facade com.renvozo.library.camera.MTCamera (obfuscated
// names kept as the app calls them). The facade is abstract; the SDK internals in the project
// (CameraImpl over BaseCamera, built by unnamed.BaseCameraCallback) drive the platform Camera1.
package com.renvozo.library.camera;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.renvozo.library.camera.util.MTGestureDetector;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseCameraCallback;
import unnamed.CameraComponent;
import unnamed.CameraHost;

public abstract class MTCamera {

    // ---- Lifecycle, forwarded by the host screen ----

    /** onCreate. */
    public abstract void a(@Nullable Bundle savedInstanceState);

    /** onViewCreated. */
    public abstract void a(View view, @Nullable Bundle savedInstanceState);

    /** onSaveInstanceState. */
    public abstract void b(@NonNull Bundle outState);

    /** onStart. */
    public abstract void c();

    /** onResume. */
    public abstract void d();

    /** onPause. */
    public abstract void e();

    /** onStop. */
    public abstract void f();

    /** onDestroy. */
    public abstract void g();

    /** onRequestPermissionsResult. */
    public abstract void a(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    // ---- Camera operations ----

    /** The camera thread's handler. */
    public abstract Handler a();

    /** Whether focus areas can be requested now. */
    public abstract boolean h();

    /** Whether a frame can be captured now. */
    public abstract boolean i();

    /** The id of the current preview session; it changes each time preview starts. */
    public abstract int j();

    /** A copy of the current preview params. */
    public abstract t k();

    /** Applies new preview params; false when the camera is busy. */
    public abstract boolean a(t params);

    /** A GL surface texture for the preview is available. */
    public abstract void a(SurfaceTexture texture);

    /** The GL surface texture for the preview is gone. */
    public abstract void b(SurfaceTexture texture);

    /** Focus and metering areas, in camera coordinates (-1000..1000). */
    public abstract void a(@Nullable List<a> focusAreas, @Nullable List<a> meteringAreas);

    // ---- Nested types ----

    /** A focus or metering area: weight a, rect b. */
    public static class a {
        public final int a;
        public final Rect b;

        public a(int weight, Rect rect) {
            this.a = weight;
            this.b = rect;
        }

        @Override
        public String toString() {
            return "Area{weight=" + a + ", rect=" + b + "}";
        }
    }

    /** Aspect ratio; b() is height over width. */
    public enum b {
        FULL_SCREEN(0f), RATIO_1_1(1f), RATIO_4_3(4f / 3f), RATIO_16_9(16f / 9f), RATIO_18_9(2f), RATIO_9_16(9f / 16f);

        private final float value;
        private b nearest;

        b(float value) {
            this.value = value;
        }

        /** The nearest real ratio stored for FULL_SCREEN, or null. */
        public b a() {
            return nearest;
        }

        public void a(b ratio) {
            this.nearest = ratio;
        }

        public float b() {
            if (this == FULL_SCREEN && nearest != null) {
                return nearest.b();
            }
            return value;
        }
    }

    /** Builder: host, surface class, layout id. */
    public static class c {
        public d a = new d();
        public int b;
        public int c;
        public CameraHost d;
        public Class<?> e;
        public boolean f;
        public MTGestureDetector p;
        public boolean q;
        public boolean r = true;
        public final List<CameraComponent> s = new ArrayList<>();
        public l t;
        public k u;

        public c(Fragment fragment, Class<?> surfaceClass, int layoutId) {
            this(new CameraHost(fragment), surfaceClass, layoutId);
        }

        public c(Activity activity, Class<?> surfaceClass, int layoutId) {
            this(new CameraHost(activity), surfaceClass, layoutId);
        }

        private c(CameraHost host, Class<?> surfaceClass, int layoutId) {
            this.d = host;
            this.e = surfaceClass;
            this.b = layoutId;
        }

        public c a(CameraComponent component) {
            if (component != null && !s.contains(component)) {
                s.add(component);
            }
            return this;
        }

        public c a(l callback) {
            this.t = callback;
            return this;
        }

        public c a(k callback) {
            this.u = callback;
            return this;
        }

        public c a(d config) {
            if (config != null) {
                this.a = config;
            }
            return this;
        }

        public MTCamera a() {
            return BaseCameraCallback.create(this);
        }
    }

    /** Camera configuration, overridden by the app; the SDK internals call it. */
    public static class d {
        /** Camera id, -1 for the one picked by facing. */
        public int a() {
            return -1;
        }

        /** Display orientation, -1 for the computed one. */
        public int b() {
            return -1;
        }

        /** Whether the preview is mirrored. */
        public boolean c() {
            return false;
        }

        public t a(@NonNull t current) {
            return current;
        }

        @Nullable
        public s a(@NonNull f info) {
            return null;
        }

        @Nullable
        public u a(@NonNull f info, @Nullable s pictureSize) {
            return null;
        }

        @Nullable
        public h b(@NonNull f info) {
            return h.OFF;
        }

        @Nullable
        public i c(@NonNull f info) {
            return i.CONTINUOUS_PICTURE;
        }

        @Nullable
        public g a(boolean frontAvailable, boolean backAvailable) {
            return g.FRONT;
        }
    }

    /** Camera errors. */
    public enum e {
        OPEN_CAMERA_ERROR, OPEN_CAMERA_TIMEOUT, CAMERA_PERMISSION_DENIED, FAILED_TO_GET_CAMERA_INFO,
        SET_SURFACE_ERROR, START_PREVIEW_ERROR, STOP_PREVIEW_ERROR, CLOSE_CAMERA_ERROR,
        INIT_CAMERA_PARAMETERS_ERROR, TRIGGER_AUTO_FOCUS_ERROR
    }

    /** Information on the opened camera. */
    public abstract static class f {
        /** Sensor orientation. */
        public abstract int b();

        public abstract g c();

        /** Supported preview sizes. */
        public abstract List<u> g();

        /** Supported picture sizes. */
        public abstract List<s> h();

        /** Current preview size. */
        public abstract u j();

        /** Current picture size. */
        public abstract s k();

        /** Display orientation. */
        public abstract int m();

        public abstract List<h> s();

        public abstract List<i> t();

        /** Aspect ratio in use. */
        public abstract b u();

        public abstract void a(b ratio);
    }

    /** Facing. */
    public enum g {
        FRONT, BACK, EXTERNAL
    }

    /** Flash mode; toString is the platform value. */
    public enum h {
        OFF("off"), AUTO("auto"), ON("on"), RED_EYE("red-eye"), TORCH("torch");

        private final String value;

        h(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /** Focus mode; toString is the platform value. */
    public enum i {
        AUTO("auto"), CONTINUOUS_PICTURE("continuous-picture"), CONTINUOUS_VIDEO("continuous-video"),
        EDOF("edof"), FIXED("fixed"), INFINITY("infinity"), MACRO("macro");

        private final String value;

        i(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /** Security program callback. */
    public abstract static class k {
        /** Programs that may block the camera were found. */
        protected void a(@NonNull List<SecurityProgram> programs) {
        }

        /** The camera permission is denied. */
        protected void a() {
        }

        /** Calls the callback from the SDK internals. */
        public static void notifyPermissionDenied(k callback) {
            if (callback != null) {
                callback.a();
            }
        }
    }

    /** Camera state callback. */
    public abstract static class l {
        /** The first preview frame is on screen. */
        protected void a(@NonNull MTCamera camera, @NonNull f info) {
        }

        /** The camera opened. */
        protected void b(@NonNull MTCamera camera, @NonNull f info) {
        }

        /** The camera closed. */
        protected void d(@NonNull MTCamera camera, @NonNull f info) {
        }

        /** Calls the callback's hooks from the SDK internals. */
        public static void notifyFirstFrame(l callback, MTCamera camera, f info) {
            if (callback != null) {
                callback.a(camera, info);
            }
        }

        public static void notifyOpened(l callback, MTCamera camera, f info) {
            if (callback != null) {
                callback.b(camera, info);
            }
        }

        public static void notifyClosed(l callback, MTCamera camera, f info) {
            if (callback != null) {
                callback.d(camera, info);
            }
        }
    }

    /** A taken picture. */
    public static class r {
        /** JPEG data. */
        public byte[] a;
        public b b;
        public RectF c;
        public int d;
        public int e;
        public int f;
        public int g;
        public boolean h;

        @Override
        public String toString() {
            return "Picture{ratio=" + b + ", rect=" + c + ", exif=" + d + "/" + e + ", rotation=" + f
                    + ", orientation=" + g + ", mirror=" + h + "}";
        }
    }

    /** Picture size. */
    public static class s extends v {
        public s(int width, int height) {
            super(width, height);
        }
    }

    /** Preview params: margins c (left), d (top), e (right), f (bottom), gravity h, ratio i. */
    public static class t {
        public int c;
        public int d;
        public int e;
        public int f;
        public int h;
        public b i = b.FULL_SCREEN;

        public t a() {
            t copy = new t();
            copy.c = c;
            copy.d = d;
            copy.e = e;
            copy.f = f;
            copy.h = h;
            copy.i = i;
            return copy;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof t)) {
                return false;
            }
            t p = (t) o;
            return c == p.c && d == p.d && e == p.e && f == p.f && h == p.h && i == p.i;
        }

        @Override
        public int hashCode() {
            return ((((c * 31 + d) * 31 + e) * 31 + f) * 31 + h) * 31 + (i == null ? 0 : i.hashCode());
        }

        @Override
        public String toString() {
            return "PreviewParams{ratio=" + i + ", margins=" + c + "," + d + "," + e + "," + f + "}";
        }
    }

    /** Preview size. */
    public static class u extends v {
        public u(int width, int height) {
            super(width, height);
        }
    }

    /** A size: b width, c height. */
    public static class v {
        public final int b;
        public final int c;

        public v(int width, int height) {
            this.b = width;
            this.c = height;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof v && ((v) o).b == b && ((v) o).c == c;
        }

        @Override
        public int hashCode() {
            return b * 31 + c;
        }

        @Override
        public String toString() {
            return b + "x" + c;
        }
    }

    /** An installed program known to block the camera. */
    public static class SecurityProgram {
        private final String packageName;
        private final String name;

        public SecurityProgram(String packageName, String name) {
            this.packageName = packageName;
            this.name = name;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name + "(" + packageName + ")";
        }
    }
}
