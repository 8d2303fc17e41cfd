/*
 * Holds an x/y/width/height rectangle; apply sets it as the GLES20 viewport, and copyFrom copies
 * it.
 */
package unnamed;

import android.opengl.GLES20;

/**
 * GL绘图矩形信息
 */
public class GLViewport {
	public int x =0;
	public int y =0;
	public int width =0;
	public int height =0;
	
	public void apply(){
		GLES20.glViewport(x,y,width,height);
	}
	
	public void copyFrom(GLViewport a){
		x =a.x;
		y =a.y;
		width =a.width;
		height =a.height;
	}
}
