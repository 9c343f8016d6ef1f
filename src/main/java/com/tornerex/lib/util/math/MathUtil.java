/*
 * Small numeric helpers: random draws and probability checks, parsing of strings to numbers with
 * fallbacks, and conversion between right-angle rotations and flat 3x3 matrices.
 */
package com.tornerex.lib.util.math;

import java.util.Random;

public class MathUtil {
	public final static int DEFAULT_MAX = 1 << 16;
	public static int getRandomInt(int maxnum){
		Random random = new Random();
        return random.nextInt(maxnum);
	}

	
	public static boolean isHit(double rate){
		if(rate < 0)
			return false;
		
		int random = getRandomInt(DEFAULT_MAX);
		// The draw is 0 to 65535 and is compared with 65536*rate, so rate 0.25 hits for draws up
		// to 16384, about 25%; rate 0 still hits on a draw of 0, and rate 1 or more always hits.
		return random <= DEFAULT_MAX * rate;
	}

	/**
	 * Any parse failure, including null or a value out of range, returns def.
	 */
	public static long getLongValue(String longstr, long def){
		long ret = def;
		try{
			ret = Long.valueOf(longstr);
		}catch(Exception e){
			
		}
		return ret;
	}
	
	public static int getIntValue(String intstr, int def){
		int ret = def;
		try{
			ret = Integer.valueOf(intstr);
		}catch(Exception e){
			
		}
		return ret;
	}
	
	/**
	 * Only 90, 180 and 270 give rotations; any other angle, such as -90 or 360, yields the
	 * identity matrix.
	 */
	public static float[] createMatrix(int angle){
		float[] deltaRotationMatrix;
		if(angle == 90 ){
			deltaRotationMatrix = new float[] {
	                0, -1, 0, 
	                1, 0, 0,
	                0, 0, 1 };
		}else if (angle == 180){
			deltaRotationMatrix = new float[] {
	                -1, 0, 0, 
	                0, -1, 0,
	                0, 0, 1 };
		}else if(angle == 270){
			deltaRotationMatrix = new float[] {
	                0, 1, 0, 
	                -1, 0, 0,
	                0, 0, 1 };
		}else{
			deltaRotationMatrix = new float[] {
	                1, 0, 0, 
	                0, 1, 0,
	                0, 0, 1 };
		}
		return deltaRotationMatrix;
	}
	
	/**
	 * Reads xx and xy as the first two entries of a createMatrix result: the 90-degree matrix has
	 * 0 and -1 there and maps back to 90; any pair that matches no case exactly returns 0.
	 */
	public static int getAngle(float xx, float xy, float yx, float yy){
		int angle = 0;
		if(xx == 1 && xy == 0){
			angle = 0;
		}else if(xx == 0 && xy == -1){
			angle = 90;
		}else if(xx == -1 && xy == 0){
			angle = 180;
		}else if(xx == 0 && xy == 1){
			angle = 270;
		}
		return angle;
	}
}
