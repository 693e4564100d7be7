/*
 * Binds a native YUV-to-RGBA conversion and loads its library when the class initializes.
 */
package com.brivatia.lib.filter.gpu.util;

public class GPUImageNativeLibrary {

	public static native void YUVtoRBGA(byte[] yuv, int width, int height, int[] out);

	static {
		try {
			System.loadLibrary("gpuimage-library");
		} catch(Exception e){
			e.printStackTrace();
		}
	}
}
