/*
 * Holds a weather condition and tempc as two public strings, with no logic.
 */
package com.dallarel.data;

/**
 * 保存天气信息
 * 
 */
public class WeatherInfo {
	public String condition;
	public String tempc;
}
