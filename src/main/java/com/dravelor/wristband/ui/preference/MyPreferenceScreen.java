package com.dravelor.wristband.ui.preference;

import android.content.Context;
import android.graphics.Bitmap;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dravelor.wristband.ui.le.japan.R;

public class MyPreferenceScreen extends Preference {
    private View myView = null;
    private ImageView image;
    private Bitmap myBitmap = null;
	private Context mContext;

	public MyPreferenceScreen(Context context) {
		super(context);
		mContext = context;
	}
	public MyPreferenceScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	public MyPreferenceScreen(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
    @Override
    protected void onBindView(View view) {
    	super.onBindView(view);
    	// Kept so setBitmap can tell whether the preference has been bound.
    	myView = view;
    	image = (ImageView) myView.findViewById(R.id.profile_picture_image_view);
		if (this.myBitmap != null) {
			image.setImageBitmap(this.myBitmap);
		}
    }
 
    /**
     * Stores the profile picture shown when the view is bound and clears the summary.
     */
    public void setBitmap(Bitmap _bmp){
    	// Once a view exists, the new bitmap is set on it at once and the summary is cleared.
    	myBitmap = _bmp;
    	if (myView != null){
    		image = (ImageView) myView.findViewById(R.id.profile_picture_image_view);
    		image.setImageBitmap(myBitmap);
    		setSummary("");
        }
    }
}
