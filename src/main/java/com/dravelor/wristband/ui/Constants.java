/*
 * Shared values for the UI: default daily targets for steps, calories, activity time and distance,
 * default height and weight, the chart license key and the two gender keys.
 */
package com.dravelor.wristband.ui;

public class Constants {

	public static final int DEFAULT_TARGET_STEPS = 10000;
	public static final int DEFAULT_TARGET_CALORIES = 2000;
	public static final int DEFAULT_TARGET_ACTIVITY_TIME = 30;
	public static final float DEFAULT_TARGET_DISTANCE = 5;
	public static final int DEFAULT_HEIGHT = 170;
	public static final int DEFAULT_WEIGHT = 50;

	public static final String SHINOBICHART_LICENSE_KEY = 
			"YOUR_SHINOBICHART_LICENSE_KEY";
	
	public static final String GENDER_MALE = "gender_male";
	public static final String GENDER_FEMALE = "gender_female";
	
}
