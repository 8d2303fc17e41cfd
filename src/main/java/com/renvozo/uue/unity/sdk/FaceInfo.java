/*
 * Bundles the per-frame face tracking arrays (face, expression, rotation, projection matrix and
 * face-centre translation) that onReceiveCameraInfo hands over together with the texture size.
 * Instances are filled once through the five-argument constructor and only read afterwards, since
 * there are no setters.
 */
package com.renvozo.uue.unity.sdk;

public class FaceInfo {

    private float[] faceData;
    private float[] expressionData;
    private float[] rotationData;
    //相机投影矩阵
    private float[] projectionatrix;
    //人脸中心点
    private float[] translation;

    public FaceInfo(){}

    /**
     * 赋值信息
     *
     * @param faceData face_data
     * @param expressionData expression_data
     * @param rotationData rotationData
     * @param projectionatrix
     * @param translation
     */
    public FaceInfo(float[] faceData, float[] expressionData,
            float[] rotationData, float[] projectionatrix, float[] translation) {
        // Keeps the caller's arrays by reference, with no null or length checks.
        this.faceData = faceData;
        this.expressionData = expressionData;
        this.rotationData = rotationData;
        this.projectionatrix = projectionatrix;
        this.translation = translation;
    }

    public float[] getFaceData() {
        return faceData;
    }

    public float[] getExpressionData() {
        return expressionData;
    }

    public float[] getRotationData() {
        return rotationData;
    }

    public float[] getProjectionData() {
        return projectionatrix;
    }

    public float[] getTranslationData() {
        return translation;
    }
}
