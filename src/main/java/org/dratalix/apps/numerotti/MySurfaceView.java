/*
 * Hosts the game board on a SurfaceView. A MySurfaceThread calls onDraw repeatedly, and onDraw
 * asks the game_matrix to update and then paints either the board or a win or loss screen. Touch
 * input is forwarded to the matrix while a game is running. The surface callbacks start the render
 * thread when the surface appears and stop and join it when the surface goes away. On a win the
 * score is checked against ScoreIO once per game, and the end state is reported through
 * coreactivity's static game status.
 */
package org.dratalix.apps.numerotti;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.dratalix.apps.other.ScoreIO;
import org.dratalix.apps.utils.Music;

public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback{

	private MySurfaceThread thread;
    private game_matrix Main_Game_Matrix;
    /**
     * Holds either CONST_GAME_RUNNING or CONST_GAME_OVER and decides how onTouchEvent treats
     * input.
     */
    private int intGlobalStatus;
    private Paint PaintButtons;
    /**
     * Screen size, read from coreactivity's statics in surfaceCreated; onDraw copies these values
     * into locals.
     */
    private int intGlobalScreenWidth;
    private int intGlobalScreenHeight;
    private final int CONST_GAME_RUNNING=1;
    private final int CONST_GAME_OVER=2;
    float float_Text_Scale;
    ScoreIO fileScore;
    /**
     * Set once the win or loss sound has played, so that onDraw, which runs every frame, does not
     * replay it. It is cleared when a new game starts.
     */
    private boolean boolEndSound;
    
    private Paint PaintScore;
    /**
     * Guards the score check so it runs once per won game. newPos keeps the resulting rank, or -1,
     * for the frames that follow.
     */
    boolean InsertDB = false;
    int newPos;
    String newScore;
    
		
    /**
     * Converts a density-independent value to pixels, rounding to nearest by adding 0.5 before
     * truncating. At density 1.5, 40 gives 60.5, which is cast to 60.
     */
    private int getScaledDensity(float parValue){ 
		return (int) (float_Text_Scale * parValue + 0.5f);
	} 
	    
	    
    public MySurfaceView(Context context) {
	   super(context);
	   init();
}
	  
	public MySurfaceView(Context context, AttributeSet attrs) {
	   super(context, attrs);
	   init();
	}
	  
	public MySurfaceView(Context context, AttributeSet attrs, int defStyle) {
	   super(context, attrs, defStyle);
       init();
    }

	/**
	 * Formats the current time in the default locale as day, short month name, year, 12-hour hour
	 * and minute, and is used as the date field of a stored record.
	 */
	private String getDateTime() {
		 SimpleDateFormat dateFormat = new SimpleDateFormat(
		 	"dd MMM yyyy hh:mm");
		 Date date = new Date();
		 return dateFormat.format(date);
		}	

	  
    @Override
    protected void onDraw(Canvas canvas){
      String message;	
      // Nothing is drawn, not even the background, until the matrix reports that its
      // initialization is complete.
      if (Main_Game_Matrix.blnMatrixInitCompleted){
    	int centerX;
    	int centerY;
        
        int intGlobalScreenWidth;
        int intGlobalScreenHeight;
        intGlobalScreenWidth=this.intGlobalScreenWidth;
        intGlobalScreenHeight=this.intGlobalScreenHeight;
        Rect TempRect = new Rect(0,0,intGlobalScreenWidth,intGlobalScreenHeight);
        // Clears the frame with PaintButtons, which is black at this point because each message
        // branch sets it back to black after drawing white text.
        canvas.drawRect(TempRect, PaintButtons);
        
      
         Main_Game_Matrix.update(intGlobalScreenWidth, intGlobalScreenHeight);
         if (Main_Game_Matrix.CheckIfWin()){
        	Resources res= getResources();
         	PaintButtons.setARGB(255, 255, 255, 255);
         	message = res.getString(R.string.wintext);
            centerX=intGlobalScreenWidth/2;
            centerY=intGlobalScreenHeight/2; 
            // The win lines sit 40 dp above the center, at the center, and 40 dp below it.
            // PaintButtons is center-aligned, so centerX is each text's midpoint.
            canvas.drawText(message, centerX, centerY-getScaledDensity(40), PaintButtons);
            message = res.getString(R.string.wintext2);
            if (Main_Game_Matrix.get_score()==Main_Game_Matrix.SCORE_TIME){
            	message=message + " " + Main_Game_Matrix.getTotalTime();
            }   
            else{
            	int resMove=Main_Game_Matrix.getTotalMove(); 
                message=message + " " + Main_Game_Matrix.getTotalScore() + " " + res.getQuantityString(R.plurals.wintextmove, resMove);
            }	
            canvas.drawText(message, centerX, centerY, PaintButtons);
            if (!InsertDB){
               // getTotalScore must return a decimal integer string because it is parsed here.
               // checkScore returns -1 when the score does not rank; otherwise it returns a
               // zero-based position.
               newPos = fileScore.checkScore(Main_Game_Matrix.get_score(), Main_Game_Matrix.get_diff(), Long.parseLong(Main_Game_Matrix.getTotalScore() ));
               if (newPos!=-1){
            	    if (Main_Game_Matrix.get_score()==Main_Game_Matrix.SCORE_TIME){
            	    	// The record layout is scoring type, difficulty, date and score, separated
            	    	// by semicolons, with type 0 for time scoring and 1 for move scoring.
            	    	newScore = "0" + ";" +Main_Game_Matrix.get_diff()+ ";"+getDateTime()+ ";" +Main_Game_Matrix.getTotalScore();
            	    }   
            	    else{
            	    	newScore = "1" + ";" +Main_Game_Matrix.get_diff()+ ";"+getDateTime()+ ";" +Main_Game_Matrix.getTotalScore();
            	    }	
      	 	       fileScore.storeRecord(Main_Game_Matrix.get_score(), Main_Game_Matrix.get_diff(), newScore);//SALVO SOLO SE UN RECORD..CHE OVVIO è
               }	
               InsertDB = true;
            }	
            if (newPos!=-1){
               message = res.getString(R.string.newrecord);
               // The zero-based position is shown one-based, so a newPos of 0 is displayed as 1.
               message=message + String.valueOf(newPos + 1);
               canvas.drawText(message, centerX, centerY +  getScaledDensity(40), PaintButtons);
            }	
            PaintButtons.setARGB(255, 0, 0, 0);
            if (!boolEndSound){
                Music.setMusicContinue(false);
                Music.play(getContext(), R.raw.soundwin,false);
                boolEndSound=true;
            }   	
            // Moving to CONST_GAME_OVER makes the next touch start a new game instead of reaching
            // the matrix.
            intGlobalStatus = CONST_GAME_OVER;
            // activity status 4: game won
            coreactivity.setGameStatus(4);
         }
         else{
           if (Main_Game_Matrix.CheckIfLoose()){
        	 PaintButtons.setARGB(255, 255, 255, 255);
	         message = getResources().getString(R.string.loosetext);
	         centerX=intGlobalScreenWidth/2;
	         centerY=intGlobalScreenHeight/2;
	         canvas.drawText(message, centerX, centerY, PaintButtons);
	         PaintButtons.setARGB(255, 0, 0, 0);
	         if (!boolEndSound){
	                Music.setMusicContinue(false);
	                Music.play(getContext(), R.raw.soundlose,false);
	                boolEndSound=true;
	         }
	         // activity status 3: game lost
	         coreactivity.setGameStatus(3);
 			 intGlobalStatus = CONST_GAME_OVER;
           }
           else{
            // The board is drawn only while neither the win nor the loss check holds.
            Main_Game_Matrix.draw(canvas,intGlobalScreenWidth,intGlobalScreenHeight);
		   }
         }      
   	 }
    }
      
    public void setGameStyle_marble(){
    	Main_Game_Matrix.set_style(Main_Game_Matrix.STYLE_MARBLE, getResources());
    }
    
    public void setGameStyle_BabyBoy(){
    	Main_Game_Matrix.set_style(Main_Game_Matrix.STYLE_BAMBINO, getResources());
    }
    
    public void setGameStyle_BabyGirl(){
    	Main_Game_Matrix.set_style(Main_Game_Matrix.STYLE_BAMBINA, getResources());
    }
    
    public void setGameScore_Time(){
    	Main_Game_Matrix.set_score(Main_Game_Matrix.SCORE_TIME);
    }
    
    public void setGameScore_Move(){
    	Main_Game_Matrix.set_score(Main_Game_Matrix.SCORE_MOVE);
    }
    
    public void commandGenerateNewMatrix(){
    	Main_Game_Matrix.generate_random_matrix();
    }

    public void commandGenerateNewMatrixEasy(){
    	Main_Game_Matrix.generate_random_matrix_easy();
    }

    public void commandQuit(){
    }
    
    /**
     * Returns today's date as day, month and year separated by slashes.
     */
    public String DataCorrente(){
   	 SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
   	 return(f.format(new Date()));
   	}
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// While running, each action type goes to its own matrix handler with coordinates
    	// truncated to whole pixels; any other action is ignored.
    	if (intGlobalStatus==CONST_GAME_RUNNING){
    		if (event.getAction()==MotionEvent.ACTION_DOWN){
    			Main_Game_Matrix.Trap_Cell((int)event.getX(),(int)event.getY());
    		}
    		if (event.getAction()==MotionEvent.ACTION_UP){
    		    Main_Game_Matrix.Release_Cell((int)event.getX(),(int)event.getY());
    		}
    		if (event.getAction()==MotionEvent.ACTION_MOVE){
    			Main_Game_Matrix.Move_Cell((int)event.getX(),(int)event.getY());
    		}
    	}
    	else{
    		// On the end screen only a press starts over. It creates a new matrix, sets the
    		// running status, and resets both once-per-game flags so the next ending can play its
    		// sound and check its score.
    		if (intGlobalStatus==CONST_GAME_OVER){
    			if (event.getAction()==MotionEvent.ACTION_DOWN){
        			Main_Game_Matrix.generate_random_matrix();
        			intGlobalStatus=CONST_GAME_RUNNING;
        			boolEndSound=false;
        			InsertDB=false;
                    Music.play(getContext(), R.raw.gamemusic,true);
    		    }
    		}
    	}	
		// Returning true consumes every event, which keeps the move and up events of a gesture
		// arriving after the down event.
		return true;
		} 
    
    @Override 
    public boolean onKeyUp(int keyCode, KeyEvent msg){
    	return false;
    } 
    
    /**
     * Runs from every constructor. It reads screen size and rotation from coreactivity's statics,
     * so those must be set before this view is inflated. The thread is created here but only
     * started in surfaceCreated.
     */
    private void init(){
       SurfaceHolder holder = getHolder();
       holder.addCallback(this);
       
       thread = new MySurfaceThread(getHolder(), this);
       setFocusable(true);
	   int parHeight=coreactivity.getCurrentHeight();
	   int parWidth=coreactivity.getCurrentWidth();
	   int parRotation=coreactivity.getCurrentRotation();
       Main_Game_Matrix = new game_matrix();
       Main_Game_Matrix.init(getResources(), getContext(),parHeight,parWidth,parRotation);
       intGlobalStatus=CONST_GAME_RUNNING;
       // Density scale used by getScaledDensity; it must be set before the text size below is
       // computed.
       float_Text_Scale=getContext().getResources().getDisplayMetrics().density;
       PaintButtons=new Paint();
       PaintButtons.setARGB(255, 0, 0, 0);
       PaintButtons.setAntiAlias(true);
       PaintButtons.setTextSize(getScaledDensity(22));
       PaintButtons.setTextAlign(Paint.Align.CENTER); 
       PaintButtons.setTypeface(Typeface.SANS_SERIF);
       boolEndSound=false;
       fileScore = new ScoreIO(getContext());
	}
    
      @Override
      public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      }

	  @Override
	  public void surfaceCreated(SurfaceHolder holder) {
		  // A Java Thread cannot be started twice, so if a previous surface ended the old thread,
		  // a new one is made before start.
		  if (thread.getState().toString().equals("TERMINATED")){
		     thread= new MySurfaceThread(getHolder(), this);
		  }
	    // The size comes from coreactivity rather than from the surface, and surfaceChanged
	    // ignores any later size change.
	    intGlobalScreenHeight=coreactivity.getCurrentHeight();
        intGlobalScreenWidth=coreactivity.getCurrentWidth();
	    thread.setRunning(true);
	    thread.setPause(false);
	    thread.start();
        // Applies the marble style as a default only while the matrix is not yet initialized, so a
        // style chosen earlier stays in place on later surfaces.
        if (!Main_Game_Matrix.blnMatrixInitCompleted){
          Main_Game_Matrix.set_style(Main_Game_Matrix.STYLE_MARBLE, getResources());
        }  
	  }
   	
   	   @Override
   	    public void surfaceDestroyed(SurfaceHolder holder) {
   	     // Clears the run and pause flags and waits for the render loop to end, retrying the join
   	     // after an interrupt, so no frame is drawn onto a destroyed surface.
   	     boolean retry = true;
   	     thread.setRunning(false); 
   	     thread.setPause(false);
   	     while (retry) {
   	      try {
   	       thread.join();
   	       retry = false;
   	      } 
   	      catch (InterruptedException e) {
   	      }
   	     }
   	    }	

	
}
