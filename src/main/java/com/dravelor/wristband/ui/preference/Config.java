/*
 * Holds compile-time feature switches and defaults as public static final constants, so the
 * compiler copies each value into every place that uses it, and changing one means recompiling
 * those users.
 */
package com.dravelor.wristband.ui.preference;

public class Config {
    public final static boolean DefaultWeekdayWakeUpTime = false;
    public final static boolean DefaultWeekendWakeUpTime = false;
    
    public final static boolean ShowUpdatedSettingsAlert = false;
    public final static boolean ShowNumberOfAwakeTime = false;
    public final static boolean HasUnitSetting = false;
    public final static boolean HasCalorieIntake = false;

    public final static boolean DefaultQuickViewOn = true;
    public final static boolean DefaultDisconnectAfterSync = true;

    public final static boolean LastSyncUseFulleDateTime = true;
    public final static boolean SleepChartYAxisUseHour = true;
    public final static boolean ShowMedalInDailyView = false;
    public final static boolean ShowBadgeDetails = true;
    public final static boolean HasSinaWeibo = false;

    public final static boolean HasPDFUserManual = false;
    /**
     * This is the only non-boolean entry; as a String constant it is also inlined at each use.
     */
    public final static String WebUserManualURL = "";

    public final static boolean CalculateBmrBeforeSync = false;
    public final static boolean ShowDailyWalkBadge = false;
}
