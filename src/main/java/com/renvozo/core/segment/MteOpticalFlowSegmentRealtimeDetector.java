/*
 * Wraps a native real-time segmentation instance that works on frame bytes, with a shader
 * precision and a segmentation model chosen at init. Construction creates the handle, init
 * configures it, and detect is called per frame with the same angle-to-orientation mapping as the
 * CPU variant.
 */
package com.renvozo.core.segment;

public class MteOpticalFlowSegmentRealtimeDetector extends MteSegmentNativeBaseClass {
	private long nativeInstance = 0;

	public enum ShaderPrecisionType {
		GL_SHADER_MEDIUM_PRECISION,
		GL_SHADER_HIGH_PRECISION;

		//该id对应底层的精度
		public final int id;

		ShaderPrecisionType() {
			this.id = ordinal();
		}
	}

	public enum SegmentModel {
		HEAD_STRAIGHT,
		WIDTH_BIGGER_HEIGHT;

		//该id对应底层的人像分割模型
		public final int id;

		SegmentModel() {
			this.id = ordinal();
		}
	}

	public MteOpticalFlowSegmentRealtimeDetector() {
		trySyncRunNativeMethod(new Runnable() {
			@Override
			public void run() {
				nativeInstance = nativeCreate();
			}
		});
	}

	/**
	 * 设置模型文件路径并初始化
	 * @param folder 目录
	 * @param config 配置文件
	 * @param needDeCrypt 是否需要解密
	 * @param type 着色器精度
	 * @return 是否初始化成功
	 */
	public boolean init(String folder, boolean isBeauty, String config, boolean needDeCrypt, ShaderPrecisionType type) {
		// Uses HEAD_STRAIGHT as the model; type must not be null because its id field is read.
		return nativeInit(nativeInstance, folder, isBeauty, config, needDeCrypt, type.id, SegmentModel.HEAD_STRAIGHT.id);
	}

	public boolean init(String folder, boolean isBeauty, String config, boolean needDeCrypt, ShaderPrecisionType type, SegmentModel segmentModel) {
		return nativeInit(nativeInstance, folder, isBeauty, config, needDeCrypt, type.id, segmentModel.id);
	}

	/**
	 * Unlike the CPU variant, xOffset and yOffset come from the caller. The orientation passed on
	 * is the mapped code, e.g. a front camera at 90 gives 6, and detectFlag occupies the native
	 * bFront slot.
	 */
	public void detect(int index, int frameCount, int width, int height, byte[] data, int xOffset, int yOffset, int orientation, boolean bFront, boolean detectFlag, int method, float tranparent) {
		//将旋转角度和镜头朝向换算为底层的方向值(1-8)，其他角度使用7
		int pictureOrientation = 7;
		if (bFront) {
			switch (orientation) {
				case 270:
					pictureOrientation = 8;
					break;
				case 180:
					pictureOrientation = 3;
					break;
				case 90:
					pictureOrientation = 6;
					break;
				case 0:
					pictureOrientation = 1;
					break;
			}
		} else {
			switch (orientation) {
				case 0:
					pictureOrientation = 2;
					break;
				case 90:
					pictureOrientation = 7;
					break;
				case 180:
					pictureOrientation = 4;
					break;
				case 270:
					pictureOrientation = 5;
					break;
			}
		}
		nativeSegmentRealtimeDetect(nativeInstance, index, frameCount, width, height, data, xOffset, yOffset, pictureOrientation, detectFlag, method, tranparent);
	}

	/**
	 * Releases through nativeRelease without clearing nativeInstance; finalize still passes it to
	 * finalizer.
	 */
	public void release() {
		nativeRelease(nativeInstance);
	}

	@Override
	protected void finalize() throws Throwable {
		finalizer(nativeInstance);
		super.finalize();
	}

	private static native void finalizer(long nativeInstance);

	private static native void nativeRelease(long nativeInstance);

	private static native void nativeSegmentRealtimeDetect(long nativeInstance, int index, int frameCount, int width, int height, byte[] data, int xOffset, int yOffset, int orientation, boolean bFront, int method, float tranparent);

	private static native long nativeCreate();

	private static native boolean nativeInit(long nativeInstance, String folder, String config, int precision);

	private static native boolean nativeInit(long nativeInstance, String folder, boolean isBeauty, String config, boolean needDeCrypt, int precision, int segmentModel);
}
