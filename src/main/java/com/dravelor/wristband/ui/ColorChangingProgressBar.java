/*
 * Custom view that draws a flat horizontal bar: a background rectangle across the whole view and a
 * filled rectangle whose width is the progress percentage of the view width. Colors and starting
 * progress come from XML attributes read in the constructor. onSizeChanged stores the size, builds
 * both rectangles and applies the colors to the paints. The progress setters rebuild the filled
 * rectangle and invalidate, and onDraw picks one of four paints by the band the progress falls in.
 */
package com.dravelor.wristband.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dravelor.wristband.ui.le.japan.R;

public class ColorChangingProgressBar extends View
{
	private int layout_width = 0;
	private int layout_height = 0;
	private int colorOne      = 0xFF0000;
	private int colorTwo      = 0x00FF00;
	private int colorThree    = 0x0000FF;
	private int colorFour     = 0x00FFFF;
	private int colorBackground = 0xAAAAAA;
	
	private Paint paintOne = new Paint();
	private Paint paintTwo = new Paint();
	private Paint paintThree = new Paint();
	private Paint paintFour = new Paint();
	private Paint paintBackground = new Paint();
	
	private Rect rectBounds = new Rect();
	private Rect progressBounds = new Rect();
	
	/**
	 * Percent of the bar to fill; setProgress(int) stores it without range checks.
	 */
	int progress = 0;
	int secondaryProgress = 0;
	
	public ColorChangingProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.parseAttributes(context.obtainStyledAttributes(attrs, R.styleable.ColorChangingProgressBar));
	}
	
	@Override
	protected void onSizeChanged (int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		this.layout_width = w;
		this.layout_height = h;
		
		this.setupBounds();
		this.setupPaints();
		
		invalidate();
	}
	
	/**
	 * Called only from onSizeChanged, so colors stored through the setters reach the paints at the
	 * next size change.
	 */
	private void setupPaints()
	{
		this.paintOne.setColor(this.colorOne);
		this.paintTwo.setColor(this.colorTwo);
		this.paintThree.setColor(this.colorThree);
		this.paintFour.setColor(this.colorFour);
		this.paintBackground.setColor(this.colorBackground);
	}
	
	private void setupBounds()
	{
		this.rectBounds = new Rect(0, 0, this.layout_width, this.layout_height);
		// For a width of 400 and progress 75, the filled rectangle runs from 0 to 300.
		this.progressBounds = new Rect(0, 0, 
				(int) ( this.layout_width * ( this.progress / 100.0f ) ), 
				this.layout_height);
	}
	
	private void parseAttributes(TypedArray a)
	{
		this.colorOne = a.getColor(R.styleable.ColorChangingProgressBar_colorOne, this.colorOne);
		this.colorTwo = a.getColor(R.styleable.ColorChangingProgressBar_colorTwo, this.colorTwo);
		this.colorThree = a.getColor(R.styleable.ColorChangingProgressBar_colorThree, this.colorThree);
		this.colorFour = a.getColor(R.styleable.ColorChangingProgressBar_colorFour, this.colorFour);
		this.colorBackground = a.getColor(R.styleable.ColorChangingProgressBar_colorBackground, this.colorBackground);
		this.progress = a.getInteger(R.styleable.ColorChangingProgressBar_progress,  this.progress);
		this.secondaryProgress = a.getInteger(R.styleable.ColorChangingProgressBar_secondaryProgress, this.secondaryProgress);
		
		// The TypedArray must not be used after recycle, so all attributes are read first.
		a.recycle();
	}
	
	@Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        
        canvas.drawRect(this.rectBounds, this.paintBackground);
        
        // Bands: up to 50 uses paintOne, 51 to 89 paintTwo, 90 to 99 paintThree, and 100 or more
        // paintFour; progress 75 draws with paintTwo.
        if(this.progress <= 50)
        	canvas.drawRect(this.progressBounds, this.paintOne);
        else if(this.progress > 50 && this.progress < 90)
        	canvas.drawRect(this.progressBounds, this.paintTwo);
        else if(this.progress >= 90 && this.progress < 100)
        	canvas.drawRect(this.progressBounds, this.paintThree);
        else
        	canvas.drawRect(this.progressBounds, this.paintFour);
        
	}
	
	public void resetCount()
	{
		// Sets 0 directly, skipping the clamp in setProgress(double), so the bar is drawn empty.
		this.progress = 0;
		this.setupBounds();
		this.invalidate();
	}

	public int getColorOne()
	{
		return this.colorOne;
	}

	public void setColorOne(int colorOne)
	{
		this.colorOne = colorOne;
	}

	public int getColorTwo()
	{
		return this.colorTwo;
	}

	public void setColorTwo(int colorTwo)
	{
		this.colorTwo = colorTwo;
	}

	public int getColorThree()
	{
		return this.colorThree;
	}

	public void setColorThree(int colorThree)
	{
		this.colorThree = colorThree;
	}

	public int getColorFour()
	{
		return this.colorFour;
	}

	public void setColorFour(int colorFour)
	{
		this.colorFour = colorFour;
	}

	public int getColorBackground()
	{
		return this.colorBackground;
	}

	public void setColorBackground(int colorBackground)
	{
		this.colorBackground = colorBackground;
	}

	public int getProgress()
	{
		return this.progress;
	}

	public void setProgress(int progress)
	{
		this.progress = progress;
		this.setupBounds();
		this.invalidate();
	}
	
	public void setProgress(double progress)
	{
		// Clamps to 1 through 100 and floors the values in between: 0.4 gives 1, 42.7 gives 42 and
		// 150 gives 100; NaN fails both tests and gives 100.
		if(progress < 1.0)
			this.setProgress(1);
		else if(progress < 100.0)
			this.setProgress((int) Math.floor(progress));
		else
			this.setProgress(100);
	}

	public int getSecondaryProgress()
	{
		return this.secondaryProgress;
	}

	public void setSecondaryProgress(int secondaryProgress)
	{
		this.secondaryProgress = secondaryProgress;
	}
	
}
