/*
 * A text preference for whole numbers kept within a minimum and maximum read from styled
 * attributes, defaulting to 1 and 999. The constructor limits input length and listens for the
 * Done key. Done rewrites the field with the rounded, clamped value. Closing with a positive
 * result rounds, clamps, shows and stores the value, falling back to the minimum when the field is
 * empty or unparsable.
 */
package com.dravelor.wristband.ui.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.EditTextPreference;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dravelor.wristband.ui.le.japan.R;

public class MyEditTextPreference extends EditTextPreference implements TextView.OnEditorActionListener {
	
	EditText editText; 
	/**
	 * Used to read the standard android:maxLength attribute straight from the XML attributes.
	 */
	private static final String NAMESPACE = "http://schemas.android.com/apk/res/android";
	
    private static final int DEFAULT_MAX_VALUE = 999;
    private static final int DEFAULT_MIN_VALUE = 1;

	private int mMaxValue;
	private int mMinValue;
	
	public MyEditTextPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
        TypedArray a = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.NumberPickerDialogPreference, 0, 0);
        try {
            mMinValue = a.getInteger(R.styleable.NumberPickerDialogPreference_min, DEFAULT_MIN_VALUE);
            mMaxValue = a.getInteger(R.styleable.NumberPickerDialogPreference_max, DEFAULT_MAX_VALUE);
        } finally {
            // Recycling sits in finally so the array is released even if reading throws.
            a.recycle();
        }
		editText = this.getEditText();
		// Six characters apply when the XML gives no maxLength; the single filter replaces any
		// filters already set.
		int maxLength = attrs.getAttributeIntValue(NAMESPACE, "maxLength", 6);
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(maxLength);
		editText.setFilters(FilterArray);
		
		editText.setOnEditorActionListener(this);
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			String defaultValue = String.valueOf(mMinValue);
			if (!v.getText().toString().equals("")) {
				try {
					// With range 1..999, "1500" becomes 999 and "0.4" rounds up to the minimum 1.
					float value = Float.valueOf(v.getText().toString());
					// clamp to the allowed range, written as a whole number for onDialogClosed
					v.setText(String.valueOf(Math.round(Math.max(Math.min(value, mMaxValue), mMinValue))));
				} catch (NumberFormatException e) {
					// Unparsable text stays as typed; onDialogClosed handles it.
					e.printStackTrace();
				}
			} else {
				v.setText(defaultValue);
			}
		}
		// Returning false leaves the action unconsumed, so default handling still runs.
		return false;
	}
	
    @Override 
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
        	try {
        		if(editText.getText().toString().equals("")) {
        			String defaultValue = String.valueOf(mMinValue);
        			editText.setText(defaultValue);
    				setSummary(defaultValue);
    				persistString(defaultValue);
        		} else {
        			// Parsed as a float and rounded, as Done does, so "12.6" becomes 13 here too.
        			int value = Math.round(Float.valueOf(editText.getText().toString()));
                    // If the minimum exceeds the maximum, this always yields the minimum.
                    value = Math.max(Math.min(value, mMaxValue), mMinValue);
                    editText.setText(String.valueOf(value));
                    setSummary(String.valueOf(value));
                    persistString(String.valueOf(value));
        		}
			} catch (NumberFormatException e) {
				// The field is reset to the minimum, which the superclass call then stores.
				editText.setText(String.valueOf(mMinValue));
				setSummary(String.valueOf(mMinValue));
			}
        }
        // Runs last so the superclass sees the rewritten text.
        super.onDialogClosed(positiveResult);
    }
}
