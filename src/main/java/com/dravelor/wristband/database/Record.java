package com.dravelor.wristband.database;

/**
 * What the wristband measured from a start time: minutes of activity, steps, distance in metres,
 * calories in kcal and minutes asleep.
 */
public class Record {

	private long time;
	private int activityTime;
	private int steps;
	private int distance;
	private int calories;
	private int sleep;

	public Record(long time, int activityTime, int steps, int distance,
			int calories, int sleep) {
		this.time = time;
		this.activityTime = activityTime;
		this.steps = steps;
		this.distance = distance;
		this.calories = calories;
		this.sleep = sleep;
	}

	public long getTime() {
		return time;
	}

	public int getActivityTime() {
		return activityTime;
	}

	public int getSteps() {
		return steps;
	}

	public int getDistance() {
		return distance;
	}

	public int getCalories() {
		return calories;
	}

	public int getSleep() {
		return sleep;
	}
}
