package com.dravelor.wristband;

import static com.dravelor.wristband.AppTestSupport.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.dravelor.wristband.ui.activity.MainActivity;
import com.dravelor.wristband.ui.le.japan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start under Robolectric: opens MainActivity, prints what the record screen shows and
 * writes target/record-screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		System.out.println("Title: " + text(activity, R.id.recordTitleTextView) + " (" + text(activity, R.id.dateTextView) + ")");
		for (int id : new int[] { R.id.dayButton, R.id.weekButton, R.id.monthButton, R.id.yearButton }) {
			TextView tab = (TextView) activity.findViewById(id);
			System.out.println("Tab: " + tab.getText() + (tab.getCurrentTextColor() == 0xFF000000 ? "" : " (selected)"));
		}
		System.out.println("Activity: " + text(activity, R.id.activityProgressTextView) + ", steps: " + text(activity, R.id.stepProgressTextView));
		activity.findViewById(R.id.weekButton).performClick();
		System.out.println("Week " + text(activity, R.id.recordTitleTextView) + ": bed time " + text(activity, R.id.bedTimeTextView).replace('\n', ' ')
				+ ", activity " + text(activity, R.id.activityPercentTextView) + ", walk " + text(activity, R.id.walkPercentTextView));
		activity.findViewById(R.id.dayButton).performClick();

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/record-screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen written to target/record-screen.png");
	}
}
