package com.dravelor.wristband.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.dravelor.wristband.ui.le.japan.R;
import com.dravelor.wristband.ui.preference.MyPreferenceScreen;

import java.io.IOException;
import java.io.InputStream;

/**
 * The targets the charts and badges read, and the profile picture.
 */
public class SettingsActivity extends PreferenceActivity {

	private static final int REQUEST_PICTURE = 1;

	private MyPreferenceScreen mProfilePicturePreference;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

		mProfilePicturePreference = (MyPreferenceScreen) findPreference(getString(R.string.pref_profilePicture));
		mProfilePicturePreference
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.setType("image/*");
						startActivityForResult(intent, REQUEST_PICTURE);
						return true;
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK
				&& data != null) {
			try {
				InputStream stream = getContentResolver().openInputStream(
						data.getData());
				try {
					mProfilePicturePreference.setBitmap(BitmapFactory
							.decodeStream(stream));
				} finally {
					stream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
