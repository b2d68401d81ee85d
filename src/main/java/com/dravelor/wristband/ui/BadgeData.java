/*
 * Holds the strings shown on a badge: the int setters format numbers into display text, and
 * hasMedal and hasAchievement parse the medal and achievement text back to decide whether those
 * items appear.
 */
package com.dravelor.wristband.ui;

import android.content.Context;

import com.dravelor.wristband.ui.le.japan.R;

public class BadgeData {

	private String bedTime;
	private String activityPercentage;
	private String walkPercentage;
	private String medal;
	private String achievement;

	public String getBedTime() {
		return bedTime;
	}

	public void setBedTime(String bedTime) {
		this.bedTime = bedTime;
	}

	public String getActivityPercentage() {
		return activityPercentage;
	}

	public void setActivityPercentage(String activityPercentage) {
		this.activityPercentage = activityPercentage;
	}

	public String getWalkPercentage() {
		return walkPercentage;
	}

	public void setWalkPercentage(String walkPercentage) {
		this.walkPercentage = walkPercentage;
	}

	public String getMedal() {
		return medal;
	}

	public void setMedal(String medal) {
		this.medal = medal;
	}

	public String getAchievement() {
		return achievement;
	}

	public void setAchievement(String achievement) {
		this.achievement = achievement;
	}

	public boolean hasMedal() {
		// A null or non-numeric medal makes parseInt throw, which is swallowed so medalNum stays
		// 0; "3" gives true and "0" gives false.
		int medalNum = 0;
		try {
			medalNum = Integer.parseInt(medal);
		} catch (Exception ex) {
		}
		if (medalNum != 0)
			return true;
		else
			return false;
	}

	/**
	 * Uses the same parse rule as hasMedal: unparsable or zero means no achievement.
	 */
	public boolean hasAchievement() {
		int achNum = 0;
		try {
			achNum = Integer.parseInt(achievement);
		} catch (Exception ex) {
		}

		if (achNum != 0)
			return true;
		else
			return false;
	}

	
	/**
	 * For 7 and 30 the text is 7, the hr resource string, a line break, 30 and the mins resource
	 * string.
	 */
	public void setBedTime(Context context, int bedTimeHr, int bedTimeMin) {
		bedTime = bedTimeHr + context.getString(R.string.hr) + "\n"
				+ bedTimeMin + context.getString(R.string.mins);
	}

	/**
	 * Appends a percent sign without bounds, so 85 becomes "85%" and 120 becomes "120%".
	 */
	public void setWalkPercentage(int walkPercentage) {
		this.walkPercentage = walkPercentage + "%";
	}

	public void setActivityPercentage(int activityPercentage) {
		this.activityPercentage = activityPercentage + "%";
	}

	/**
	 * Kept as text so that hasMedal can parse it back, and 0 hides the medal.
	 */
	public void setMedal(int medal) {
		this.medal = Integer.toString(medal);
	}

	public void setAchievement(int achievement) {
		this.achievement = Integer.toString(achievement);
	}
}
