package com.dallarel.util;

import java.util.Random;

public class MathUtil {
	public static final int DEFAULT_MAX = 65536;//2^16
	
	/**
	 * 生成0～ max-1的随机数
	 * @return
	 */
	public static int getRandomInt(int max){
		Random rand = new Random();
		// max must be positive, otherwise nextInt throws IllegalArgumentException.
		return rand.nextInt(max);
	}
	
	/**
	 * 按概率判断成功
	 * @param probability  设置的几率  0～1
	 * @return 成功或者失败
	 */
	public static boolean isHit(double probability){
		boolean res = false;
		if(probability<0 ){
			return false;
		}
		int rand = getRandomInt(DEFAULT_MAX);
		// rand is 0..65535 and the test is inclusive, so 0.5 hits for 32769 of 65536 values, 0
		// still hits one time in 65536, and anything at or above 1 always hits.
		if( rand<= DEFAULT_MAX*probability)
			res = true;
		return res;
	}
	/**
	 * parse long from string.
	 * @param def : default value when failed to parse
	 */
	public static long getLongValue(String v,long def){
		long result;
		try{
			// Null or unparsable input gives def.
			result = Long.valueOf(v);
		}catch(Exception e ){
			result = def;
		}
		return result;
	}
	/**
	 * parse int from string.
	 * @param def : default value when failed to parse
	 */
	public static int getIntValue(String v,int def){
		int result;
		try{
			result = Integer.valueOf(v);
		}catch(Exception e ){
			result = def;
		}
		return result;
	}
	
	
	/**
	 * Row-major 3x3 rotation; any angle other than 90, 180 or 270 gives the identity.
	 */
	public static float[] createMatrix(int angle){
		float[] matrix;
		if(angle == 90){
			matrix = new float[]{0,-1,0,  1,0,0,  0,0,1};
		}else if(angle == 180){
			matrix = new float[]{-1,0,0,  0,-1,0,  0,0,1};
		}else if(angle == 270){
			matrix = new float[]{0,1,0,  -1,0,0, 0,0,1};
		}else{
			matrix = new float[]{1,0,0,  0,1,0, 0,0,1};
		}
		return matrix;
	}
	
	public static int getAngle(float x_0,float x_3,float y_1, float y_4){
		int angle = 0;
		
		// Combinations matching none of the rotations also return 0.
		if(x_0 == 1 && x_3 ==0)
			angle =0;
		else if(x_0 ==0 && x_3 == 1)
			angle =90;
		else if(x_0 ==-1 && x_3 == 0)
			angle =180;
		else if(x_0 ==0 && x_3 == -1)
			angle =270;
		
		return angle;
	}
}
