/*
 * Draws a high-score table on a SurfaceView: a mode title, three difficulty labels and up to ten
 * score rows that slide in from the left one after another. A tap on a difficulty label or on the
 * title changes scoreDiff or scoreType and sets scoreChanged. The next onDraw then reloads the
 * rows from ScoreIO and restarts the slide. init sets sizes in scaled pixels and builds the
 * paints, surfaceCreated sets the width-based x positions and starts a MySurfaceScoreThread, and
 * surfaceDestroyed stops that thread and waits for it. Each row is a "type;difficulty;date;score"
 * string.
 */
package org.dratalix.apps.other;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.dratalix.apps.numerotti.R;
import org.dratalix.apps.utils.Music;

public class MySurfaceScoreView extends SurfaceView implements SurfaceHolder.Callback
{
	private MySurfaceScoreThread thread;
	/**
	 * Display density read in init; getScaledDensity multiplies by it, so it must be set before
	 * any size or paint is computed.
	 */
	float float_Text_Scale;
	
	private int ScreenFontTitle;
	private int ScreenFontSubTitle;
	private int ScreenFontHeader;
	private int ScreenFontText;
	
	private Paint PaintScreen;
	private Paint PaintTitle;
	private Paint PaintSubTitle;
	private Paint PaintHeader;
	private Paint PaintText;

	private float titlePosX;
	private float diffPosX1;
	private float diffPosX2;
	private float diffPosX3;
	private float scorePosX1;
	private float scorePosX2;
	private float scorePosX3;
	private float titlePosY;
	private float diffPosY;
	private float subtitlePosY;
	private float scorePosY;
	private int yInterLine;
	private int scoreXPadding;
	private int diffXPadding;
	private int xLineMargin;
	private int yLineMargin;
	
	private int scoreType;
	private int scoreDiff;
	/**
	 * Set by init, touches and setScoreType; onDraw consumes it by reloading the rows and
	 * restarting the animation.
	 */
	private boolean scoreChanged;
	/**
	 * Index of the row currently sliding in; rows 0 up to it are drawn.
	 */
	private int scoreCounter;
	/**
	 * Current x and y of each of the ten rows; x grows during the slide, y stays fixed per row.
	 */
	private float[][] ScoreXY = new float[10][2];
	/**
	 * Row strings from ScoreIO.ReadScore; an entry whose first field is -1 is an empty slot, drawn
	 * with dashes.
	 */
	private String[] arrScore = new String[10];
	/**
	 * Pixels the sliding row moves right on each onDraw call.
	 */
	int scrollAnim;
	
	ScoreIO fileScore;
	
	private int intGlobalScreenHeight,intGlobalScreenWidth;
	
	public MySurfaceScoreView(Context context)
	{
		super(context);
		init();
	}
	
	public MySurfaceScoreView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}
	
	public MySurfaceScoreView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	/**
	 * Converts a dp value to whole pixels with rounding; density 1.5 and value 15 give 22.5 + 0.5,
	 * truncated to 23.
	 */
	private int getScaledDensity(float parValue)
	{
		return (int)((parValue * float_Text_Scale) + 0.5f);
	}
	
	/**
	 * Formats seconds as HH:MM:SS, padding each part to two digits; 3725 gives hours 1, minutes 62
	 * % 60 = 2 and seconds 5, so "01:02:05". Hours are not wrapped, so 100 hours or more prints
	 * three digits.
	 */
	private String ConvertSecondToDate(long lngTimeElapsed)
	{
		String strRet;

		String Seconds = Long.toString(lngTimeElapsed % 60);
		String Minutes = Long.toString((lngTimeElapsed / 60)%60);
		String Hours = Long.toString(lngTimeElapsed / (60 * 60));

		if(Seconds.length() == 1)
		{
			Seconds = "0" + Seconds;
		}
		if(Minutes.length() == 1)
		{
			Minutes = "0" + Minutes;
		}
		if(Hours.length() == 1)
		{
			Hours = "0" + Hours;
		}
		
		strRet = Hours + ":" + Minutes + ":" + Seconds;

		return strRet;
	}
	
	/**
	 * Needs the laid-out view size, so it runs from surfaceCreated rather than init, and needs
	 * scoreXPadding already set by initObjectScreenSize. With width 480 the difficulty labels sit
	 * at 80, 240 and 400, and the score columns at 240 minus scoreXPadding, 240, and 240 plus
	 * scoreXPadding.
	 */
	private void setDefaultCoordinates()
	{
		intGlobalScreenHeight = this.getHeight();
		intGlobalScreenWidth = this.getWidth();

		titlePosX = (intGlobalScreenWidth / 2);
		diffXPadding = intGlobalScreenWidth / 3;
		diffPosX1 = (intGlobalScreenWidth / 2) - diffXPadding;
		diffPosX2 = (intGlobalScreenWidth / 2);
		diffPosX3 = (intGlobalScreenWidth / 2) + diffXPadding;
		scorePosX1 = (intGlobalScreenWidth / 2) - scoreXPadding;
		scorePosX2 = (intGlobalScreenWidth / 2);
		scorePosX3 = (intGlobalScreenWidth / 2) + scoreXPadding;
	}
	
	/**
	 * Font sizes stay in dp here and are scaled when init builds the paints; positions are
	 * converted to pixels at once.
	 */
	public void initObjectScreenSize()
	{
		ScreenFontTitle = 24;
		ScreenFontSubTitle = 18;
		ScreenFontHeader = 15;
		ScreenFontText = 12;
		scrollAnim = getScaledDensity(15);

		titlePosY = getScaledDensity(25);
		diffPosY = getScaledDensity(55);
		subtitlePosY = getScaledDensity(90);
		yLineMargin = getScaledDensity(5);
		xLineMargin = getScaledDensity(20);
		scorePosY = getScaledDensity(110);
		yInterLine = getScaledDensity(30);
		scoreXPadding = getScaledDensity(90);
	}

	private void InitializeScoreXY()
	{
		// Every row starts at x 0, left of its column, so the slide moves it in; y values step
		// down by yInterLine from scorePosY.
		ScoreXY[0][0] = 0;
		ScoreXY[1][0] = 0;
		ScoreXY[2][0] = 0;
		ScoreXY[3][0] = 0;
		ScoreXY[4][0] = 0;
		ScoreXY[5][0] = 0;
		ScoreXY[6][0] = 0;
		ScoreXY[7][0] = 0;
		ScoreXY[8][0] = 0;
		ScoreXY[9][0] = 0;

		for(int intCounter = 0; intCounter < 10 ; intCounter++)
		{
			ScoreXY[intCounter][1] = scorePosY + (yInterLine * intCounter);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		String val1,val2,val3;
		Resources resources = getResources();
		
		boolean fineStampa = false;

		Rect TempRect = new Rect(0,0,intGlobalScreenWidth,intGlobalScreenHeight);
		
		// The whole surface is filled black first, so each frame is drawn from scratch.
		PaintScreen.setARGB(255, 0, 0, 0);//Sets background color
		canvas.drawRect(TempRect, PaintScreen);
		if(scoreType == 0)
		{
			canvas.drawText(resources.getString(R.string.modetexttime), titlePosX, titlePosY, PaintTitle);
		}
		else
		{
			canvas.drawText(resources.getString(R.string.modetextmove), titlePosX, titlePosY, PaintTitle);
		}
		
		//Subtitle Easy
		if(scoreDiff == 0)
		{
			// The selected difficulty is drawn in yellow and the others in white; the shared paint
			// is recoloured before each label.
			PaintSubTitle.setARGB(255, 255, 255, 0);
		}
		else
		{
			PaintSubTitle.setARGB(255, 255, 255, 255);
		}
		canvas.drawText(resources.getString(R.string.modetexteasy), diffPosX1, diffPosY, PaintSubTitle);

		//Subtitle Average
		if(scoreDiff == 1)
		{
			PaintSubTitle.setARGB(255, 255, 255, 0);
		}
		else
		{
			PaintSubTitle.setARGB(255, 255, 255, 255);
		}
		canvas.drawText(resources.getString(R.string.modetextaverage), diffPosX2, diffPosY, PaintSubTitle);

		//Subtitle Hard
		if(scoreDiff == 2)
		{
			PaintSubTitle.setARGB(255, 255, 255, 0);
		}
		else
		{
			PaintSubTitle.setARGB(255, 255, 255, 255);
		}
		canvas.drawText(resources.getString(R.string.modetexthard), diffPosX3, diffPosY, PaintSubTitle);
	
		//Subtitle Block
		PaintSubTitle.setARGB(255, 255, 255, 255);
		// Divider under the difficulty row, drawn with the header paint and inset xLineMargin from
		// each side.
		canvas.drawLine(xLineMargin,diffPosY + yLineMargin,intGlobalScreenWidth - xLineMargin,diffPosY + yLineMargin, PaintHeader);
		
		//Score Header
		canvas.drawText(resources.getString(R.string.scorepos), scorePosX1, subtitlePosY, PaintHeader);
		canvas.drawText(resources.getString(R.string.scorescore), scorePosX2, subtitlePosY, PaintHeader);
		canvas.drawText(resources.getString(R.string.scoredate), scorePosX3, subtitlePosY, PaintHeader);
		
		// After a mode change, reload positions and rows for the current type and difficulty and
		// restart the slide at row 0.
		if(scoreChanged == true)
		{
			InitializeScoreXY();
			InitializeScoreArray();
			scoreChanged = false;
			fineStampa = false;
			scoreCounter = 0;
		}
		
		//Scroll Score
		if(fineStampa == false)
		{
			// Moves the current row right by scrollAnim until it reaches scorePosX1, then snaps it
			// there and starts the next row; row 9 stays current once it arrives, so all ten are
			// drawn from then on. With step 23 and target 105 the row goes 23, 46, 69, 92, 115,
			// and on the next frame 115 is not below 105, so it is set to 105.
			if(ScoreXY[scoreCounter][0] < scorePosX1)
			{
				ScoreXY[scoreCounter][0] = ScoreXY[scoreCounter][0] + scrollAnim;
			}
			else
			{
				ScoreXY[scoreCounter][0] = scorePosX1;
				if(scoreCounter != 9)
				{
					scoreCounter++;
				}
			}
		}

		for(int intCounter = 0; intCounter <= scoreCounter; intCounter++)
		{
			String strScoreArray = arrScore[intCounter];
			String[] arrLine = strScoreArray.split(";");
			// A first field of -1 marks an empty slot; its rank is still shown.
			if(Integer.parseInt(arrLine[0]) == -1)
			{
				val1 = intCounter + 1 + ")";
				val2 = "-";
				val3 = "-";
			}
			else
			{
				val1 = intCounter + 1 + ")";
				// Field 3 is the score: a move count shown as is, or seconds formatted as a time.
				if(scoreType == 1)
				{
					val2 = arrLine[3];
				}
				else
				{
					val2 = ConvertSecondToDate(Long.parseLong(arrLine[3]));
				}
				
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");				
				// Field 2 goes through the Date(String) constructor and is reformatted as day,
				// short month and year.
				Date dt	= new Date(arrLine[2]);				
		        val3 = dateFormat.format(dt);
			}
			// PaintText is right-aligned by default, so the rank ends at the row's x. The score is
			// centred only for time scores, and alignment is set back to right after the date so
			// the next row starts the same way.
			canvas.drawText(val1, ScoreXY[intCounter][0], ScoreXY[intCounter][1], PaintText);
			if(scoreType == 0)
			{
				PaintText.setTextAlign(Paint.Align.CENTER);
			}
			canvas.drawText(val2, ScoreXY[intCounter][0] + scoreXPadding, ScoreXY[intCounter][1], PaintText);
			PaintText.setTextAlign(Paint.Align.CENTER); 
			canvas.drawText(val3, ScoreXY[intCounter][0] + (scoreXPadding*2), ScoreXY[intCounter][1], PaintText);
			PaintText.setTextAlign(Paint.Align.RIGHT); 
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Hit boxes are half-sizes around each label's position: 35 by 10 dp for the difficulty
		// labels, 65 by 15 dp for the title.
		int rangeTouchX = getScaledDensity(35);
		int rangeTouchY = getScaledDensity(10);
		int rangeTouchX2 = getScaledDensity(65);
		int rangeTouchY2 = getScaledDensity(15);
		
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			//Difficulty row
			if(event.getY() >= diffPosY - rangeTouchY && event.getY() <= diffPosY + rangeTouchY)
			{
				//Easy
				if(event.getX() >= diffPosX1 - rangeTouchX && event.getX() <= diffPosX1 + rangeTouchX)
				{
					// A tap only sets fields; the next onDraw reloads and redraws.
					scoreChanged = true;
					scoreDiff = 0;
				}
				//Average
				else if(event.getX() >= diffPosX2 - rangeTouchX && event.getX() <= diffPosX2 + rangeTouchX)
				{
					scoreChanged = true;
					scoreDiff = 1;
				}
				//Hard
				if(event.getX() >= diffPosX3 - rangeTouchX && event.getX() <= diffPosX3 + rangeTouchX)
				{
					scoreChanged = true;
					scoreDiff = 2;
				}
			}
			else //Title
			{
				// Outside the difficulty row, a tap near the title toggles between time (0) and
				// move (1) scores.
				if(event.getY() >= titlePosY - rangeTouchY2 && event.getY() <= titlePosY + rangeTouchY2)
				{
					if(event.getX() >= titlePosX - rangeTouchX2 && event.getX() <= titlePosX + rangeTouchX2)
					{
						scoreChanged = true;
						if(scoreType == 0)
						{
							scoreType = 1;
						}
						else
						{
							scoreType = 0;
						}
					}					
				}
			}
	    }
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			Music.setMusicContinue(true);
		}
		// Returning true for every event keeps the rest of the gesture, including ACTION_UP,
		// coming to this view.
		return true;
	}
	
	private void init()//Init everything
	{
		getHolder().addCallback(this);
		// The drawing thread is created here but started only in surfaceCreated.
		thread = new MySurfaceScoreThread(getHolder(), this);
		setFocusable(true);//Get Focus
		// Density must be read before initObjectScreenSize and the paints, which all use
		// getScaledDensity.
		float_Text_Scale = getContext().getResources().getDisplayMetrics().density;
		
		initObjectScreenSize();

		//Screen Font
		PaintScreen = new Paint();
		PaintScreen.setARGB(255, 0, 0, 0);
		PaintScreen.setTextAlign(Paint.Align.CENTER); 
		PaintScreen.setTypeface(Typeface.SERIF);
		PaintScreen.setAntiAlias(true);

		//Title Font
		PaintTitle = new Paint();
		PaintTitle.setARGB(255, 255, 255, 255);
		PaintTitle.setTextSize(getScaledDensity(ScreenFontTitle));
		PaintTitle.setTypeface(Typeface.SERIF);
		PaintTitle.setStyle(Paint.Style.FILL);
		PaintTitle.setAntiAlias(true);
		PaintTitle.setTextAlign(Paint.Align.CENTER); 

		//Sub Title Font
		PaintSubTitle = new Paint();
		PaintSubTitle.setARGB(255, 255, 255, 255);
		PaintSubTitle.setTextSize(getScaledDensity(ScreenFontSubTitle));
		PaintSubTitle.setTypeface(Typeface.SERIF);
		PaintSubTitle.setStyle(Paint.Style.FILL);
		PaintSubTitle.setAntiAlias(true);
		PaintSubTitle.setTextAlign(Paint.Align.CENTER); 

		//Header Title Font
		PaintHeader = new Paint();
		PaintHeader.setARGB(255, 255, 255, 255);
		PaintHeader.setTextSize(getScaledDensity(ScreenFontHeader));
		PaintHeader.setTypeface(Typeface.SERIF);
		PaintHeader.setStyle(Paint.Style.FILL);
		PaintHeader.setAntiAlias(true);
		PaintHeader.setTextAlign(Paint.Align.CENTER); 

		//Header Text Font
		PaintText = new Paint();
		PaintText.setARGB(255, 255, 255, 255);
		PaintText.setTextSize(getScaledDensity(ScreenFontText));
		PaintText.setTypeface(Typeface.SERIF);
		PaintText.setStyle(Paint.Style.FILL);
		PaintText.setAntiAlias(true);
		PaintText.setTextAlign(Paint.Align.RIGHT); 

		scoreCounter = 0;
		scoreType = 0;//0 = Time | 1 = Move
		scoreDiff = 0;//0 = Easy | 1 = Average | 2 = Hard
		// Makes the first onDraw load scores; fileScore is created just below, before the surface
		// exists and the thread starts.
		scoreChanged = true;
		fileScore = new ScoreIO(getContext());    
	}

	private void InitializeScoreArray()
	{
		// Takes the array ScoreIO keeps for this type and difficulty; ScoreIO loads its file on
		// first use.
		arrScore = fileScore.ReadScore(scoreType, scoreDiff);
	}
	
	/**
	 * Selects time (0) or move (1) scores; the rows reload on the next frame.
	 */
	public void setScoreType(int parType)
	{
		scoreType = parType;
		scoreChanged = true;
	}
	
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// A Java thread cannot be started twice, so a thread that has ended, as after
		// surfaceDestroyed, is replaced before start.
		if(thread.getState().toString().equals("TERMINATED"))
		{
			thread = new MySurfaceScoreThread(getHolder(), this);
		}
		
		// The view size is known once the surface exists, so the width-based positions are set
		// here.
		setDefaultCoordinates();
		thread.setRunning(true);
		thread.setPause(false);
		thread.start();
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		boolean retry = true;
		// Clears the running flag, then blocks until the thread ends, retrying join after an
		// interrupt, so the thread has finished before this returns.
		thread.setRunning(false);
		while(retry)
		{
			try
			{
				thread.join();
				retry = false;
			}
			catch(InterruptedException e)
			{
				
			}
		}
	}
}
