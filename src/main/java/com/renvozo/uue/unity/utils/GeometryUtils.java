package com.renvozo.uue.unity.utils;

/**
 * EulerAngle representing pitch, roll and yaw (x, y, z).
 * 表示方式：欧拉角表示法（即Pitch、Yaw、Roll）(x, y, z)
 * 欧拉角为Z(y)-Y(x)-X(z)，Y-Z-X
 */
public class GeometryUtils {

    /**
     * 四元素（w,x,y,z）转欧拉角(弧度rad)，输出顺序为 pitch、yaw、roll
     * 表示方式，欧拉角表示法（即Pitch、Yaw、Roll）
     *
     * @param quaternions 四元数
     * @param angles      顺序欧拉角(x, y, z)
     */
    public static void quaternionToEulerAngleInRadian(float[] quaternions, float[] angles) {
        // Reads the quaternion as w, x, y, z. quaternions needs at least 4 elements and angles at
        // least 3.
        float w = quaternions[0];
        float x = quaternions[1];
        float y = quaternions[2];
        float z = quaternions[3];

        angles[0] = pitch(w, x, y, z);
        angles[1] = yaw(w, x, y, z);
        angles[2] = roll(w, x, y, z);
    }

    // pitch– x
    private static float pitch(float w, float x, float y, float z) {
        final double y1 = 2.0 * (y * z + w * x);
        final double x1 = w * w - x * x - y * y + z * z;
        // When both atan2 arguments are zero, atan2 would give 0 and lose the rotation, so pitch
        // falls back to twice atan2(x, w).
        if (y1 == 0.0 && x1 == 0.0) {
            return (float) (Math.atan2(x, w) * 2.0);
        }
        return (float) Math.atan2(y1, x1);
    }

    // yaw – y
    private static float yaw(float w, float x, float y, float z) {
        // Float rounding can push the sine slightly past ±1, where asin returns NaN. Clamping
        // keeps yaw within [-π/2, π/2].
        return (float) Math.asin(clamp(-2.0 * (x * z - w * y), -1.0, 1.0));
    }

    //roll– z
    private static float roll(float w, float x, float y, float z) {
        return (float) Math.atan2(2.0 * (x * y + w * z), w * w + x * x - y * y - z * z);
    }

    private static double clamp(double value, double min, double max) {
        if (Double.compare(value, max) < 0) {
            return Math.max(value, min);
        }
        return Math.min(value, max);
    }

    /**
     * ZYX顺规
     * <p/>
     * Returns a quaternion obtained by the provided EulerAngles, measured in radians.
     *
     * @param angles      旋转角，表示方式：欧拉角表示法（即Pitch、Yaw、Roll）(x, y, z)
     * @param quaternions 四元素，w、x、y、z
     */
    public static void eulerAngleInRadianToQuaternion(float[] angles, float[] quaternions) {
        // Assuming the angles are in radians.
        float c1 = (float) Math.cos(angles[1] * 0.5);
        float s1 = (float) Math.sin(angles[1] * 0.5);
        float c2 = (float) Math.cos(angles[2] * 0.5);
        float s2 = (float) Math.sin(angles[2] * 0.5);
        float c3 = (float) Math.cos(angles[0] * 0.5);
        float s3 = (float) Math.sin(angles[0] * 0.5);
        // Half angles: index 1 (yaw) feeds c1/s1, index 2 (roll) feeds c2/s2, index 0 (pitch)
        // feeds c3/s3. All zero angles give w=1, x=y=z=0.
        float c1c2 = c1 * c2;
        float s1s2 = s1 * s2;
        float w = c1c2 * c3 + s1s2 * s3;
        float x = s3 * c1 * c2 - c3 * s1 * s2;
        float y = c3 * s1 * c2 + s3 * c1 * s2;
        float z = c1 * c3 * s2 - s1 * s3 * c2;

        quaternions[0] = w;
        quaternions[1] = x;
        quaternions[2] = y;
        quaternions[3] = z;
    }
}
