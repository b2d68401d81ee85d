/*
 * Compound view that inflates the badge layout, keeps references to its text, image and container
 * views, and fills them from a BadgeData. setDisplayedData copies the bed time and the two
 * percentages. It shows the medal and achievement containers only when BadgeData reports a nonzero
 * value and hides them with GONE otherwise. updateBadgeImageViews sizes the badge images from
 * another view's width and can be called after that view is laid out.
 */
package com.dravelor.wristband.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravelor.wristband.ui.le.japan.R;

public class BadgeView extends RelativeLayout {

	private View mRootView;
	private TextView mBedTimeTextView;
	private TextView mActivityPercentTextView;
	private TextView mWalkPercentTextView;

	private TextView mMedalTextView;

	private TextView mAchievementTextView;
	private RelativeLayout mMedalRelativeLayout;
	private RelativeLayout mAchievementRelativeLayout;
	private ImageView mBedTimeImageView;
	private ImageView mActivityPercentImageView;
	private ImageView mWalkPercentImageView;
	private ImageView mMedalImageView;
	private ImageView mAchievementImageView;

	public BadgeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public BadgeView(Context context, int NumOfViews) {
		super(context);
		initView();
	}

	private void initView() {
		// Inflating with a null root and then calling addView puts the layout inside this
		// RelativeLayout as a child; the layout's background is taken from this view's own
		// background.
		View view = inflate(getContext(), R.layout.record_fragment_badge_view,
				null);
		view.setBackground(getBackground());

		mBedTimeTextView = (TextView) view.findViewById(R.id.bedTimeTextView);
		mActivityPercentTextView = (TextView) view
				.findViewById(R.id.activityPercentTextView);
		mWalkPercentTextView = (TextView) view
				.findViewById(R.id.walkPercentTextView);

		mMedalTextView = (TextView) view.findViewById(R.id.medalTextView);
		mAchievementTextView = (TextView) view
				.findViewById(R.id.achievementTextView);

		mMedalRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.medalRelativeLayout);
		mAchievementRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.achievementRelativeLayout);

		mBedTimeImageView = (ImageView) view
				.findViewById(R.id.bedTimeImageView);
		mActivityPercentImageView = (ImageView) view
				.findViewById(R.id.activityPercentImageView);
		mWalkPercentImageView = (ImageView) view
				.findViewById(R.id.walkPercentImageView);
		mMedalImageView = (ImageView) view.findViewById(R.id.medalImageView);
		mAchievementImageView = (ImageView) view
				.findViewById(R.id.achievementImageView);
		addView(view);
		mRootView = view;
	}

	public void updateBadgeImageViews(View rootView) {
		
		
		// getWidth is 0 until the view has been laid out, so the guard leaves the images alone
		// before then.
		int curWidth = rootView.getWidth();
		
		
		if(curWidth>0)
		{
			// Each image spans the full width and is a third of rootView's width tall, for example
			// 300 pixels for a width of 900; the new params replace any the layout gave these
			// images.
			mBedTimeImageView.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					curWidth / 3));
			mWalkPercentImageView.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					curWidth / 3));
			mActivityPercentImageView.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					curWidth / 3));
			mMedalImageView.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					curWidth / 3));
			mAchievementImageView.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					curWidth / 3));
			
		}
		
		
	}

	public void setDisplayedData(BadgeData dataObject) {

		mBedTimeTextView.setText(dataObject.getBedTime());
		mActivityPercentTextView.setText(dataObject.getActivityPercentage());
		mWalkPercentTextView.setText(dataObject.getWalkPercentage());
		
		if (dataObject.hasMedal()) {
			mMedalRelativeLayout.setVisibility(View.VISIBLE);
			// Text is set only when the container is shown, so a hidden container keeps whatever
			// text it had before.
			mMedalTextView.setText(dataObject.getMedal());
		} else {
			mMedalRelativeLayout.setVisibility(View.GONE);
		}

		if (dataObject.hasAchievement()) {
			mAchievementRelativeLayout.setVisibility(View.VISIBLE);
			mAchievementTextView.setText(dataObject.getAchievement());
		} else {
			mAchievementRelativeLayout.setVisibility(View.GONE);
		}

	}

}
