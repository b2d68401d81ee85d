/*
 * Drives the settings screen the way a user would and checks that the new values persist and take
 * effect. `openSettings` starts the main activity, picks the first options item and builds
 * `SettingsActivity` from the intent that was started for a result. That result can later be fed
 * back to the main activity. `openTarget`, `clickRow` and `enter` then open a preference row, type
 * into its dialog and confirm it. `stored` reads what reached the default shared preferences.
 */
package com.dravelor.wristband.ui.activity;

import static com.dravelor.wristband.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;

import com.dravelor.wristband.ui.le.japan.R;
import com.dravelor.wristband.ui.preference.MyEditTextPreference;
import com.shinobicontrols.charts.ChartView;
import com.shinobicontrols.charts.NumberRange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Each test calls `openSettings` first, because every helper below reads `mSettings`.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	private MainActivity mMain;
	private Intent mSettingsIntent;
	private SettingsActivity mSettings;

	/**
	 * Opens the app and the settings from its options menu.
	 */
	private void openSettings() {
		mMain = Robolectric.setupActivity(MainActivity.class);
		RoboMenu menu = new RoboMenu(mMain);
		mMain.onCreateOptionsMenu(menu);
		assertEquals("Settings", menu.getItem(0).getTitle().toString());
		assertTrue(mMain.onOptionsItemSelected(menu.getItem(0)));
		// The settings screen has to be started for a result: `receiveResult` in a test can only
		// answer an intent that was recorded here.
		IntentForResult started = shadowOf(mMain).getNextStartedActivityForResult();
		mSettingsIntent = started.intent;
		assertEquals(SettingsActivity.class.getName(), mSettingsIntent.getComponent().getClassName());
		// Building the activity from the captured intent keeps `mSettingsIntent` the same object
		// that `receiveResult` later matches against.
		mSettings = Robolectric.buildActivity(SettingsActivity.class, mSettingsIntent).setup().get();
	}

	@SuppressWarnings("deprecation")
	private MyEditTextPreference openTarget(int key) {
		MyEditTextPreference preference = (MyEditTextPreference) mSettings.findPreference(mSettings.getString(key));
		// This uses the preference's order as its list position, so it relies on the rows
		// appearing in the order given by `getOrder`.
		clickRow(preference.getOrder());
		return preference;
	}

	@SuppressWarnings("deprecation")
	private void clickRow(int order) {
		ListView list = mSettings.getListView();
		list.performItemClick(null, order, 0);
		// Runs any work posted by the click, such as showing the dialog, before the caller looks
		// for it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void enter(MyEditTextPreference preference, String text, boolean done) {
		preference.getEditText().setText(text);
		// `done` also sends IME_ACTION_DONE before the positive button is pressed, so the value
		// passes through both paths without being applied twice.
		if (done) {
			preference.getEditText().onEditorAction(EditorInfo.IME_ACTION_DONE);
		}
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String stored(int key) {
		// Returns null when nothing has been stored under the key.
		return PreferenceManager.getDefaultSharedPreferences(mSettings).getString(mSettings.getString(key), null);
	}

	@Test
	public void aNewStepTargetShowsOnTheRecordScreen() {
		insert(RuntimeEnvironment.getApplication(), at(0, 8, 0), 10, 6000, 0, 0, 0);
		openSettings();
		// 6000 stored steps show as 60% before the target changes.
		assertEquals("60%", text(mMain, R.id.stepProgressTextView));

		enter(openTarget(R.string.pref_targetSteps), "8000", false);
		assertEquals("8000", stored(R.string.pref_targetSteps));
		mSettings.finish();
		// The result is cancelled, yet the record screen must still pick up the new target: 6000
		// of 8000 is 75%.
		shadowOf(mMain).receiveResult(mSettingsIntent, Activity.RESULT_CANCELED, null);

		assertEquals("75%", text(mMain, R.id.stepProgressTextView));
		mMain.findViewById(R.id.selectorImageView).performClick();
		mMain.findViewById(R.id.stepSelect).performClick();
		NumberRange yRange = (NumberRange) ((ChartView) mMain.findViewById(R.id.chart)).getShinobiChart()
				.getYAxis().getCurrentDisplayedRange();
		// Once the chart is switched to steps, its y axis tops out at the new target of 8000.
		assertEquals(8000.0, yRange.getMaximum(), 0);
	}

	/**
	 * Pins the rules the stored value follows: empty activity input becomes 1 and 5000 is capped
	 * at 1440. 12.6 rounds to 13, 250.4 becomes 250, and "." becomes 100. Each summary shows the
	 * same text as the stored value.
	 */
	@Test
	public void targetsAreKeptInRange() {
		openSettings();

		MyEditTextPreference activity = openTarget(R.string.pref_targetActivity);
		enter(activity, "", false);
		assertEquals("1", stored(R.string.pref_targetActivity));
		assertEquals("1", activity.getSummary());

		activity = openTarget(R.string.pref_targetActivity);
		enter(activity, "5000", false);
		assertEquals("1440", stored(R.string.pref_targetActivity));

		activity = openTarget(R.string.pref_targetActivity);
		enter(activity, "12.6", true);
		assertEquals("13", stored(R.string.pref_targetActivity));
		assertEquals("13", activity.getSummary());

		MyEditTextPreference steps = openTarget(R.string.pref_targetSteps);
		enter(steps, "250.4", false);
		assertEquals("250", stored(R.string.pref_targetSteps));
		assertEquals("250", steps.getSummary());
		steps = openTarget(R.string.pref_targetSteps);
		enter(steps, ".", false);
		assertEquals("100", stored(R.string.pref_targetSteps));
		assertEquals("100", steps.getSummary());
	}

	@Test
	public void aPickedPictureShowsInTheProfileRow() {
		openSettings();
		// Row 0 is the profile row; tapping it must ask for any image through ACTION_GET_CONTENT.
		clickRow(0);
		IntentForResult pick = shadowOf(mSettings).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());

		assertEquals(48, pickPicture(pick.intent, "step_selected.png"));

		// A second pick replaces the first, and the row then shows the new picture's width.
		clickRow(0);
		pick = shadowOf(mSettings).getNextStartedActivityForResult();
		assertEquals(32, pickPicture(pick.intent, "step_icon_small.png"));
	}

	/**
	 * Answers the picker with one of the drawables; the width of what the profile row then shows.
	 */
	private int pickPicture(Intent pick, String drawable) {
		// The path is relative to the working directory the test runs in.
		Uri picture = Uri.fromFile(new File("src/main/res/drawable/" + drawable).getAbsoluteFile());
		shadowOf(mSettings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		// Lets the activity decode and set the picture before its ImageView is read.
		shadowOf(Looper.getMainLooper()).idle();
		ImageView image = (ImageView) mSettings.findViewById(R.id.profile_picture_image_view);
		return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
	}
}
