/*
 * Runs a three-by-three sliding puzzle of eight numbered cubes and one gap, drawn on an Android
 * Canvas and scored either by moves or by a countdown. init stores resources and screen data and
 * reads the score type and difficulty from prefs. It then calls set_style, which loads the bitmaps
 * and ends by calling generate_random_matrix to fill Game_Board and restart the counters and the
 * timer. update turns the board into pixel rectangles once per new board, and Trap_Cell, Move_Cell
 * and Release_Cell drag a cube against its neighbours and the board edge, then snap it to a slot.
 * CheckIfWin, CheckIfLoose and draw all read the same cube rectangles and counters.
 */
package org.dratalix.apps.numerotti;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;

import java.util.Random;

import org.dratalix.apps.utils.Music;
import org.dratalix.apps.utils.prefs;

public class game_matrix {

	private Resources GlobalAppResources;													// Variable used to store the resources of the app
	private Context GlobalAppContext;														// Variable used to store the context of the Application
	private Rect RectFullBoard;												// Variable used to contain the boundaries of the playing board
	
	private int intCurrentStyle;													// Variable containing the current selected style
	public int scoreType;															// Variable containing the current score selected
	public int scoreDiff;															// Variable containing the level of difficulty selected
	private int intGlbHeight;														// Variable containing the vertical height of the screen
	private int intGlbWidth;														// Variable containing the horizontal width of the screen
	private int intGlbRotation;														// Variable containing the rotation of the device
	private int totalMove;															// Variable containing the total move during the game
	/**
	 * Grid slot index (0 to 8, row-major) under the touch point when a drag starts; addMove
	 * compares it with toCell to decide whether the drag counts as a move.
	 */
	private int fromCell;
	/**
	 * Grid slot where Release_Cell snapped the cube.
	 */
	private int toCell;
	
	private static final  int matrix_columns_number = 3;                   			//Numero delle colonne della matrice
    private static final int matrix_rows_number = 3;									//Numero delle righe della matrice
	
	/**
	 * Indexed [row][column] from 1 to 3; row 0 and column 0 are never read. Each playing cell
	 * holds a cube number from 1 to 8 or CONST_EMPTY_CELL.
	 */
	private byte[][] Game_Board = new byte[matrix_columns_number + 1][matrix_rows_number + 1];		// We define the Array containing the map of the cubes on the screen
	
	/**
	 * Pixel steps that Move_Cell applies per touch event: the fast step when the finger moved more
	 * than 20 px, the medium step above 10 px, the slow step otherwise.
	 */
	private static int CONST_FAST_MOVEMENT = 15;									// Default value for fast movement of the cube
	private static int CONST_MEDIUM_MOVEMENT = 7;									// Default value for medium movement of the cube
	private static int CONST_SLOW_MOVEMENT = 2;										// Default value for slow movement of the cube
	/**
	 * Also used as the "nothing anchored" value of Anchored_Cell, which works because -1 is never
	 * a CellItems index.
	 */
	private static byte CONST_EMPTY_CELL = -1;										// Empty cell number value
	
	private Paint PaintScore;														// Paint used to print the score on the screen
	private int ScoreYpos;															// Row on the screen displayed for the score
	private Paint paintSemiTrasparent;												// Paint semitransparent red
	
	/**
	 * Indexed like CellItems, so btp_numbers[i] is the image of cube i + 1.
	 */
	private Bitmap[] btp_numbers = new Bitmap[8];									// We associate the images to the cube values
	private Bitmap btp_Background;													// Image of the Background
	private Bitmap btp_EndGame;														// Image "The End" 
	private Bitmap btp_super_background;
	/**
	 * Overwritten in set_style by the width of the first cube bitmap. Every grid, snap and win
	 * computation assumes square cubes of this size.
	 */
	private int intButtonsSize = 80;												// Default size of the cube
	/**
	 * Seconds from the start of the game to the first detected win; it is -1 until then.
	 * generate_random_matrix resets it and CheckIfWin sets it.
	 */
	private long lngResultTime;														// Result of the current time in the game
	
	/**
	 * Cleared by each board generation so that the next update call recomputes every rectangle.
	 */
	private boolean blnInitialCoordinatesGenerated = false;							// Variable used to determine if we have to generate the initial coordinates
	private Rect RectBackgroundSource;												// Variable containing the original Source, used to print the background image 
	private Rect RectBackgroundDest;												// Variable containing the Destination, used to print the background image
	private Rect RectFullScreen;													// Variable containing the full rectangle representing the screen
	private Rect RectFullBackground;												// Variable containing the full rectangle representing the image of the background
	/**
	 * Display density from DisplayMetrics, used by getScaledDensity and for the score text size.
	 */
	float float_Text_Scale;															// Scaling factor
	/**
	 * Cleared only by generate_random_matrix, so the low-time or low-move alert fires once per
	 * game.
	 */
	private boolean alertStart;														// Variable used to check if the alert started
	
	
	public final int STYLE_STANDARD = 1;											//Valore per stile standard
	public final int STYLE_BAMBINO = 2;                                             //Valore per stile bambino
	public final int STYLE_MARBLE = 3;                                              //Valore per stile marmo
	public final int STYLE_BAMBINA = 4;                                             //Valore per stile bambina
	public boolean blnMatrixInitCompleted = false;									// True if the Random Map has been initialized
	
	// Possible values for the Score
    	public final int SCORE_FREE = -1;												// No Score
    	public final int SCORE_TIME = 0;												// Score on Time
    	public final int SCORE_MOVE = 1;												// Score on Move
    	
	// Possible values for the level of Difficulty
    	public final int DIFF_FREE = -1;												// No difficulty
    	public final int DIFF_EASY = 0;												// Easy
    	public final int DIFF_MEDIUM = 1;												// Medium
    	public final int DIFF_HARD = 2;												// Hard
    
    	/**
    	 * Moves allowed per difficulty; getCurrentMove subtracts totalMove from these.
    	 */
    	public final int DIFF_SET_MOVE_HARD = 25;
    	public final int DIFF_SET_MOVE_AVERAGE = 50;
    	public final int DIFF_SET_MOVE_EASY = 75;
    
    
    	/**
    	 * Countdown length in minutes per difficulty; getCurrentCountdown multiplies it by 60.
    	 */
    	public final int DIFF_SET_TIME_HARD = 3;
    	public final int DIFF_SET_TIME_AVERAGE = 6;
    	public final int DIFF_SET_TIME_EASY = 10;
    
	
	/**
	 * Updated on every Move_Cell call, so each drag delta is measured from the previous event, not
	 * from where the touch began.
	 */
	private int intUserLastPositionX;												// Variable containing the last X position of where the user has held the cube
	private int intUserLastPositionY;												// Variable containing the last Y position of where the user has held the cube
	private int intGlobalOffsetX;													// Variable representing the offest in pixels starting from the left and used to draw the board
	private int intGlobalOffsetY;													// Variable representing the offest in pixels starting from the top and used to draw the board
	
	/**
	 * SystemClock.elapsedRealtime value in milliseconds, taken when the board was generated.
	 */
	private long lngGlobalTimer;													// Value of the Timer

	private String totalScoreTime;													// Variable representing the current time elapsed
	 
	
	/**
	 * Indexed by cube number minus one, so CellItems[0] is cube 1. Each Position is the cube's
	 * live pixel rectangle, which dragging moves.
	 */
	private CellItem[] CellItems = new CellItem[8];									// Variable representing the array containing the cubes
	private class CellItem {
		public Rect Position;
	}
	
	
	/**
	 * CellItems index of the cube being dragged, or CONST_EMPTY_CELL when none is; draw uses it to
	 * paint that cube with paintSemiTrasparent.
	 */
	private int Anchored_Cell;														// Numero della cella selezionata
	
	/**
	 * Fixed slot rectangles in row-major order, where index = (row - 1) * 3 + (column - 1), so
	 * slot 4 is the centre.
	 */
	private Rect[] GrigliaBase = new Rect[9];										// Rettangoli che rappresentano ogni singola posizione sulla griglia
	
	
	public game_matrix() {                                                          //Costruttore classe, ma non fa nulla
	}
	
	/**
	 * Draws nothing when scoreType is SCORE_FREE or any other value.
	 */
	private void PrintScore(Canvas canvas,int Width,int Height) {
		
		if (scoreType==SCORE_TIME) {
			PrintScoreTime(canvas,Width,Height);
		} else if (scoreType==SCORE_MOVE) {
			PrintScoreMove(canvas,Width,Height);
		}
		
	} 
	
	private void PrintScoreMove(Canvas canvas,int Width,int Height) {
		String movetext;
		movetext = GlobalAppResources.getString(R.string.game_move);
		movetext += " : " + Integer.toString(getCurrentMove());
		canvas.drawText(movetext , Width / 2 , ScoreYpos ,PaintScore);
	}
	
	/**
	 * Returns moves left, not moves made: on DIFF_EASY after 12 counted moves it gives 75 - 12 =
	 * 63. Any difficulty other than the three listed yields 0.
	 */
	public int getCurrentMove() {
		int currMove = 0;
		switch(get_diff()) {
		
			case  DIFF_EASY:
				currMove = DIFF_SET_MOVE_EASY - totalMove;
				break;
			case  DIFF_MEDIUM:
				currMove = DIFF_SET_MOVE_AVERAGE - totalMove;
				break;
			case  DIFF_HARD:
				currMove = DIFF_SET_MOVE_HARD - totalMove;
				break;
		}
		
		return currMove;
	}

	/**
	 * Splits the remaining seconds into two-digit fields. For example, 605 s gives 5 s, then 10
	 * min and 0 h, shown as 00:10:05. The formatted time is also kept in totalScoreTime.
	 */
	private void PrintScoreTime(Canvas canvas,int Width,int Height) {
		
		long lngTimeElapsed = getCurrentCountdown();				

		String Minutes,Hours,Seconds;
		String timetext;
		
		Seconds = Long.toString(lngTimeElapsed % 60);				
		lngTimeElapsed = lngTimeElapsed / 60;
		Minutes = Long.toString(lngTimeElapsed % 60 );
		Hours = Long.toString(lngTimeElapsed / 60  % 60);

		if (Seconds.length()==1) Seconds = "0" + Seconds;
		if (Minutes.length()==1) Minutes = "0" + Minutes;
		if (Hours.length()==1) Hours = "0" + Hours;

		timetext = GlobalAppResources.getString(R.string.game_time);

		totalScoreTime = Hours + ":" + Minutes + ":" + Seconds ;
		
		timetext = timetext + " : " + totalScoreTime;
		
		canvas.drawText(timetext , Width / 2 , ScoreYpos ,PaintScore);
		
		
	}

	
	
	/**
	 * Whole seconds since lngGlobalTimer. The integer division drops the fraction before rounding,
	 * so 61999 ms becomes 61.
	 */
	public long getCurrentTime () {
		
		long lngCurrentTimer;
		
		lngCurrentTimer = SystemClock.elapsedRealtime(); 
		lngCurrentTimer = lngCurrentTimer - lngGlobalTimer;
		lngCurrentTimer = Math.round(lngCurrentTimer / 1000);
		
		return lngCurrentTimer;
	}
	
	/**
	 * Remaining seconds: DIFF_MEDIUM gives 6 * 60 = 360 minus the elapsed seconds. For any other
	 * difficulty the base is 0, so the result is minus the elapsed time. The value reaches zero or
	 * below once the time is up.
	 */
	public long getCurrentCountdown () {
		
		long diffSecondi = 0;
		switch(get_diff()) {
		
			case  DIFF_EASY:
				diffSecondi = DIFF_SET_TIME_EASY * 60;
				break;
			case  DIFF_MEDIUM:
				diffSecondi = DIFF_SET_TIME_AVERAGE * 60;
				break;
			case  DIFF_HARD:
				diffSecondi = DIFF_SET_TIME_HARD * 60;
				break;
		}
		
		return diffSecondi - getCurrentTime();
	}
	
	
	
	/**
	 * In time mode returns lngResultTime, the seconds taken to win, which is -1 before a win;
	 * otherwise returns the number of counted moves.
	 */
	public String getTotalScore() {
		if (scoreType == SCORE_TIME) {
			return Long.toString(lngResultTime);
		} else {
			return Integer.toString(totalMove);
		}
		
	}
	
	public int getTotalMove() {
		return totalMove;
	}
	
	/**
	 * Formats lngResultTime the same way as PrintScoreTime; 3725 s gives 1 h, 2 min and 5 s, shown
	 * as 01:02:05.
	 */
	public String getTotalTime() {
		
		String Minutes,Hours,Seconds;


		Seconds = Long.toString(lngResultTime % 60);				
		Minutes = Long.toString(lngResultTime / 60 % 60);
		Hours = Long.toString(lngResultTime / 60 / 60  % 60);

		if (Seconds.length()==1) Seconds = "0" + Seconds;
		if (Minutes.length()==1) Minutes = "0" + Minutes;
		if (Hours.length()==1) Hours = "0" + Hours;

		return (Hours + ":" + Minutes + ":" + Seconds );
		
	}
	
	/**
	 * Only stores the value; the background that set_style chose from scoreType is not reloaded
	 * here.
	 */
	public void set_score (int parScore) {
		scoreType = parScore;
	}

	public int get_score () {
		return scoreType;
	}
	
	public void set_diff (int parDiff) {
		scoreDiff = parDiff;
	}

	public int get_diff () {
		return scoreDiff;
	}
	
	
	/**
	 * Zeroes the nine playing cells so that the duplicate scan in generate_random_matrix sees no
	 * cube numbers, since 0 never matches the 1 to 8 it draws.
	 */
	private void reset_random_matrix() {
		int intCounterRow, intCounterColumn;
		
		for (intCounterRow = 1; intCounterRow <= matrix_rows_number; intCounterRow++) {
			for (intCounterColumn = 1; intCounterColumn <= matrix_columns_number; intCounterColumn++) {
				Game_Board[intCounterRow][intCounterColumn]=0;
			}
		}

	}
	
	/**
	 * Fixed layout one slide from solved: cube 8 and the gap are swapped on the bottom row. It
	 * only clears the coordinates flag, so moves, timer and alertStart keep their old values.
	 */
	public void generate_random_matrix_easy() {
		blnInitialCoordinatesGenerated = false;
		
		Game_Board[1][1] = 1;
		Game_Board[1][2] = 2;
		Game_Board[1][3] = 3;
		Game_Board[2][1] = 4;
		Game_Board[2][2] = 5;
		Game_Board[2][3] = 6;
		Game_Board[3][1] = 7;
        Game_Board[3][2] = CONST_EMPTY_CELL;
		Game_Board[3][3] = 8;
		
		blnMatrixInitCompleted = true; 
	}
	
	
	/**
	 * Places the gap in a random cell, then fills each other cell by drawing numbers from 1 to 8
	 * and rejecting any already on the board, so the eight cubes end up as a permutation. It then
	 * resets the move count, timer, win time and alert flag and reports status 1 to coreactivity.
	 */
	public void generate_random_matrix() {
			int intCounterRow, intCounterColumn, intInnerCounterRow, intInnerCounterColumn;
			Random Random_Generator = new Random();
			byte btyNewNumber;
			boolean blnValueAlreadyAssigned;
			boolean blnValueIdentified;
			int intRandomEmptyCellRow, intRandomEmptyCellColumn;
			
            alertStart=false;
			
            //Inizializza a 0 la matrice del gioco
			reset_random_matrix();

            //Calcola una cella random pari a -1 (la cella vuota da spostare)
			intRandomEmptyCellRow = Random_Generator.nextInt(matrix_rows_number)+1;
			intRandomEmptyCellColumn = Random_Generator.nextInt(matrix_columns_number)+1;
			
			// The gap is written before filling, so the -1 it holds never equals a drawn number.
			Game_Board[intRandomEmptyCellRow][intRandomEmptyCellColumn]=CONST_EMPTY_CELL;
			
            //Esplora tutte le posizioni della matrice
			for (intCounterRow = 1; intCounterRow <= matrix_rows_number; intCounterRow++) {
				for (intCounterColumn = 1; intCounterColumn <= matrix_columns_number; intCounterColumn++) {
					
                    //Salta la cella vuota
					if ((intCounterRow==intRandomEmptyCellRow) && (intCounterColumn==intRandomEmptyCellColumn)) {
						
					} else {
                        //Da qui crea la griglia vera e propria
						blnValueIdentified = false;

						while (blnValueIdentified == false) {
				
							
							// This is rejection sampling: with k cubes placed, a draw succeeds
							// with chance (8 - k) / 8, so the last cube may take several tries.
							btyNewNumber = (byte) (Random_Generator.nextInt(8)+1);
							blnValueAlreadyAssigned = false;

                            //Questo altro doppio for è per controllare se il numero è già assegnato
							for (intInnerCounterRow = 1; intInnerCounterRow <= matrix_rows_number; intInnerCounterRow++) {
								for (intInnerCounterColumn = 1; intInnerCounterColumn <= matrix_columns_number; intInnerCounterColumn++) {
									if (Game_Board[intInnerCounterRow][intInnerCounterColumn] == btyNewNumber) {
										blnValueAlreadyAssigned = true;
									}
								}
							}
							
							if (blnValueAlreadyAssigned == false) {
								Game_Board[intCounterRow][intCounterColumn]=btyNewNumber;
								blnValueIdentified = true;
							}
							
						}
					}
				}
			}
			
			// Forces update to rebuild the pixel rectangles for the new layout before the next
			// draw.
			blnInitialCoordinatesGenerated = false;
			blnMatrixInitCompleted = true;
			
			totalMove = 0;
			lngGlobalTimer = SystemClock.elapsedRealtime();
			lngResultTime = -1; 
			
			coreactivity.setGameStatus(1);
	}
	

	/**
	 * Calls CalculateCoordinates only once per generated board; later calls do nothing even if
	 * Width or Height change.
	 */
	public void update(int Width,int Height) {
		
		if (blnInitialCoordinatesGenerated==false) {
			CalculateCoordinates(Width,Height);
			blnInitialCoordinatesGenerated=true;
		}
			
	}
	
	/**
	 * Centres the board: with Width 480 and 80 px cubes, intGlobalOffsetX = (480 - 240) / 2 = 120.
	 * It needs the Rects created by init and the btp_Background loaded by set_style, and it does
	 * nothing until a board has been generated.
	 */
	public void CalculateCoordinates(int Width,int Height) {

		int intCounterRow, intCounterColumn, contBase;
		Rect rectSource, rectDestination;
		
		contBase = -1;
		
		if (blnMatrixInitCompleted==true) {
			intGlobalOffsetX = (Width - (intButtonsSize * matrix_columns_number)) / 2; 
			intGlobalOffsetY = (Height - (intButtonsSize * matrix_rows_number )) / 2;
			
			RectFullBoard.left = intGlobalOffsetX;
			RectFullBoard.top = intGlobalOffsetY;
			RectFullBoard.right = RectFullBoard.left + intButtonsSize * matrix_columns_number;
			RectFullBoard.bottom = RectFullBoard.top + intButtonsSize * matrix_rows_number;

			// The matrix background is placed 57 px above and to the left of the board.
			RectBackgroundDest.top = RectFullBoard.top - 57;
			RectBackgroundDest.left = RectFullBoard.left - 57;
			RectBackgroundDest.bottom = RectBackgroundDest.top + btp_Background.getHeight();
			RectBackgroundDest.right = RectBackgroundDest.left + btp_Background.getWidth();
			
			rectSource = new Rect();
			rectDestination = new Rect();
			
			rectSource.top=1;
			rectSource.left=1;
			rectSource.bottom=intButtonsSize;
			rectSource.right=intButtonsSize;
			
			
			for (intCounterRow = 1; intCounterRow <= matrix_rows_number; intCounterRow++) {
				for (intCounterColumn = 1; intCounterColumn <= matrix_columns_number; intCounterColumn++) {
					rectDestination.top=intGlobalOffsetY + ((intCounterRow - 1) * intButtonsSize);
					rectDestination.left=intGlobalOffsetX + ((intCounterColumn - 1) * intButtonsSize);
					rectDestination.bottom=rectDestination.top + intButtonsSize;
					rectDestination.right=rectDestination.left+ intButtonsSize;
										
					// contBase walks from 0 to 8 in the same row-major order as the nested loops
					// while it fills GrigliaBase.
					contBase++;
					GrigliaBase[contBase] = new Rect();
					GrigliaBase[contBase].top = rectDestination.top;
					GrigliaBase[contBase].bottom = rectDestination.bottom;
					GrigliaBase[contBase].left = rectDestination.left;
					GrigliaBase[contBase].right = rectDestination.right; 
					
					
					// salta la casella vuota
					if (Game_Board[intCounterRow][intCounterColumn]!=CONST_EMPTY_CELL) {
						//Inizializza per ogni numero la posizione di base
						CellItems[Game_Board[intCounterRow][intCounterColumn] - 1] = new CellItem();
						
						CellItems[Game_Board[intCounterRow][intCounterColumn] - 1].Position = new Rect();
												
						CellItems[Game_Board[intCounterRow][intCounterColumn] - 1].Position.top=rectDestination.top;
						CellItems[Game_Board[intCounterRow][intCounterColumn] - 1].Position.bottom=rectDestination.bottom;
						CellItems[Game_Board[intCounterRow][intCounterColumn] - 1].Position.left=rectDestination.left;
						CellItems[Game_Board[intCounterRow][intCounterColumn] - 1].Position.right=rectDestination.right;
					}
					
				}
			}
		}	

	}
	
	
	/**
	 * Anchors the cube whose rectangle contains the touch point, edges included, and records the
	 * point as the start for Move_Cell deltas. If the touch lands on the gap, Anchored_Cell stays
	 * CONST_EMPTY_CELL, and the following Move_Cell and Release_Cell calls do nothing.
	 */
	public void Trap_Cell (int intCoordinateX, int intCoordinateY) {
		int intCounter;
		
		Anchored_Cell = CONST_EMPTY_CELL;
		
		fromCell = getNumberCell(intCoordinateX,intCoordinateY);
		
		
		
		//Cicla tutta la matrice
		for (intCounter = 0 ; intCounter <= 7; intCounter++) {
			
			//Cerca la cella che contiene il punto toccato
			if ((CellItems[intCounter].Position.left<=intCoordinateX) && 
					(CellItems[intCounter].Position.right>=intCoordinateX) &&
						(CellItems[intCounter].Position.top<=intCoordinateY) &&
											(CellItems[intCounter].Position.bottom>=intCoordinateY)) {
				Anchored_Cell = intCounter;
				// Setting the counter past 7 ends the loop at the first hit, so on a border shared
				// by two cubes the lower index wins.
				intCounter = 500;
				intUserLastPositionX = intCoordinateX;
				intUserLastPositionY = intCoordinateY;
			}
		}
	}
	
	/**
	 * Returns the first slot whose rectangle contains the point; Rect.contains excludes the right
	 * and bottom edges. A point outside every slot returns 0, the top-left slot.
	 */
	public int getNumberCell (int intCoordinateX, int intCoordinateY) {
		int intCounter;
		for (intCounter = 0 ; intCounter <= 8; intCounter++) {
			if (GrigliaBase[intCounter].contains(intCoordinateX,intCoordinateY)) {
				return intCounter;
			}
		}
		return 0;
	}
	
	/**
	 * Snaps the anchored cube to the slot that holds its centre, then counts the move and releases
	 * the anchor. With 80 px cubes, a cube dragged 50 px right of slot 0 has its centre at offset
	 * + 90, so it lands in slot 1.
	 */
	public void Release_Cell (int intCoordinateX, int intCoordinateY) {
		int midY, midX, currentCell, cont, ritardo;
		int deltaY, deltaX;
		boolean toMove = true;
		
		
		if (Anchored_Cell!=CONST_EMPTY_CELL) {
		
			midY = (CellItems[Anchored_Cell].Position.top) + (intButtonsSize / 2);
			midX = (CellItems[Anchored_Cell].Position.left) + (intButtonsSize / 2);

			//Cella della griglia in cui si trova il centro della cella spostata
			currentCell = getNumberCell(midX,midY);

			// Each pass moves the cube at most one pixel vertically and one horizontally, until
			// both its top and its left match the slot, so a diagonal offset closes on both axes
			// together.
			while (toMove == true) {
				toMove = false;
			
				deltaY = GrigliaBase[currentCell].top - CellItems[Anchored_Cell].Position.top;
				deltaX = GrigliaBase[currentCell].left - CellItems[Anchored_Cell].Position.left;
				//Ritardo a vuoto tra un passo e l'altro
				ritardo = 3000;
				
				if (deltaY > 0) {
					CellItems[Anchored_Cell].Position.top ++;
					CellItems[Anchored_Cell].Position.bottom ++; 
					for (cont=0; cont < ritardo; cont++) {  }	
					toMove = true;
				} else if (deltaY < 0 ) {
					CellItems[Anchored_Cell].Position.top --;
					CellItems[Anchored_Cell].Position.bottom --; 
					for (cont=0; cont < ritardo; cont++) {  }	
					toMove = true;					
				}
				
				if (deltaX > 0) {
					CellItems[Anchored_Cell].Position.left ++;
					CellItems[Anchored_Cell].Position.right ++; 
					for (cont=0; cont < ritardo; cont++) {  }	
					toMove = true;
				} else if (deltaX < 0 ) {
					CellItems[Anchored_Cell].Position.left --;
					CellItems[Anchored_Cell].Position.right --; 
					for (cont=0; cont < ritardo; cont++) {  }	
					toMove = true;
				}				
				
			}
			
			// The move counts only if this slot differs from fromCell, which came from the touch
			// point rather than from the cube's centre.
			toCell = currentCell;
			addMove();
			Anchored_Cell = CONST_EMPTY_CELL;
			
			
		}
		
	}
	
	/**
	 * A drag that ends in the same slot it started from costs no move.
	 */
	private void addMove() {
		if (fromCell != toCell) {  // Controllo solo se la from e # dalla to
			totalMove++;
		}
		
	}
	
	/**
	 * Moves the anchored cube along the dominant axis of the finger's motion since the last event,
	 * by a step taken from the movement constants. A movement of 14 px right and 3 px down gives
	 * X_Change = 7 and Y_Change = 0. Ties go to the vertical branch, so zero movement gives a slow
	 * upward step of -2.
	 */
	public void Move_Cell (int intCoordinateX, int intCoordinateY) {

		int intDeltaX, intDeltaY, X_Change, Y_Change, intCounter;
		boolean blnActionPossible = true;
		
		if (Anchored_Cell!=CONST_EMPTY_CELL) {
			Rect DestinationRect = new Rect();
			Rect TempRect = new Rect();
			
			intDeltaX = intCoordinateX - intUserLastPositionX;
			intDeltaY = intCoordinateY - intUserLastPositionY;
			
			intUserLastPositionX = intCoordinateX;
			intUserLastPositionY = intCoordinateY;
			
			X_Change = 0;
			Y_Change = 0;
			
			//Vede se movimento x è più grande di y
			if (Math.abs(intDeltaX) > Math.abs(intDeltaY)) {
				//Se deltax è maggiore di zero
				if (intDeltaX > 0) {
					//Se semplicemente è troppo alto, deltax limit > 20
					if (intDeltaX > 20) { X_Change = CONST_FAST_MOVEMENT; } else if (intDeltaX > 10) {
						//Movimento medio
						X_Change = CONST_MEDIUM_MOVEMENT;
					} else {
						//minimo movimento
						X_Change = CONST_SLOW_MOVEMENT;
					}
				} else if (intDeltaX < -20) { X_Change = -CONST_FAST_MOVEMENT; } else if (intDeltaX < -10) {
					//Negativo
					X_Change = -CONST_MEDIUM_MOVEMENT;
				} else { X_Change = -CONST_SLOW_MOVEMENT; }
			} else if (intDeltaY > 0) {
				//y positivo
				if (intDeltaY > 20) { Y_Change = CONST_FAST_MOVEMENT; } else if (intDeltaY > 10) { 
					Y_Change = CONST_MEDIUM_MOVEMENT;
				} else {
					Y_Change = CONST_SLOW_MOVEMENT;
				} 
			} else if (intDeltaY < -20) {
				Y_Change = -CONST_FAST_MOVEMENT;
			} else if (intDeltaY < -10) {
				Y_Change = -CONST_MEDIUM_MOVEMENT;
			} else { Y_Change = -CONST_SLOW_MOVEMENT; }
			
			//Prova a spostare la cella, riducendo lo spostamento finché è possibile
			while ((Y_Change != 0) || (X_Change != 0)) {
				DestinationRect.top = CellItems[Anchored_Cell].Position.top + Y_Change;
				DestinationRect.bottom = CellItems[Anchored_Cell].Position.bottom + Y_Change;
				
				DestinationRect.left = CellItems[Anchored_Cell].Position.left + X_Change;
				DestinationRect.right = CellItems[Anchored_Cell].Position.right + X_Change;
				
				// Rect.intersect is strict, so cubes that only share an edge do not collide. It
				// also overwrites TempRect, which is why TempRect is recopied for every cube.
				for (intCounter = 0 ; intCounter <= 7; intCounter++) {
					if (intCounter!=Anchored_Cell) {
						
						TempRect.top = CellItems[intCounter].Position.top;
						
						TempRect.left = CellItems[intCounter].Position.left;
						TempRect.right = CellItems[intCounter].Position.right;
						TempRect.bottom = CellItems[intCounter].Position.bottom;
						
						
				        if (TempRect.intersect(DestinationRect)==true) {
				        	
				    		blnActionPossible = false;
				    		intCounter = 1000;
				    	}
					}
				}
					
				//Verifica che la cella resti dentro la griglia
				if (RectFullBoard.contains(DestinationRect)==false) {
		    		blnActionPossible = false;
		    	}
	            //Se è possibile fare l'azione
				if (blnActionPossible==true) {
					
					
					CellItems[Anchored_Cell].Position.top = DestinationRect.top;
					CellItems[Anchored_Cell].Position.bottom = DestinationRect.bottom;
					
					CellItems[Anchored_Cell].Position.left = DestinationRect.left;
					CellItems[Anchored_Cell].Position.right = DestinationRect.right;
					
					Y_Change = 0;
					X_Change = 0;
				} else {
					//riduce lo spostamento di un pixel
					if (Y_Change > 1) {
						Y_Change--;
						// Resetting blnActionPossible lets the smaller step be tested again.
						blnActionPossible = true;
					} else if (Y_Change < -1) {
						blnActionPossible = true;
						Y_Change++;
					} else if (X_Change > 1) {
						blnActionPossible = true;
						X_Change--;
					} else if (X_Change < -1) {
						blnActionPossible = true;
						X_Change++;
					} else {
						Y_Change = 0;
						X_Change = 0;
					} 
				}
			}
			
		}  	
	}

	/**
	 * Solved means that cube index i sits at row i / 3 and column i % 3: index 7 (cube 8) belongs
	 * at row 2, column 1, leaving the bottom-right slot empty. All four edges are compared, so a
	 * cube one pixel off its slot does not count. The first winning call stores the elapsed
	 * seconds in lngResultTime, and later calls keep that value.
	 */
	public boolean CheckIfWin() {
		int intCounter;
		Rect RectCorrectCoordinates = new Rect();

		boolean win = true;
		
		for (intCounter = 0; intCounter <= 7; intCounter++) {
			
			RectCorrectCoordinates.top = intGlobalOffsetY + ((intCounter / matrix_columns_number) * intButtonsSize);
			RectCorrectCoordinates.bottom = RectCorrectCoordinates.top + intButtonsSize;
			RectCorrectCoordinates.left = intGlobalOffsetX + ((intCounter % matrix_rows_number) * intButtonsSize);
		    RectCorrectCoordinates.right = RectCorrectCoordinates.left + intButtonsSize;
		    
			if ( (CellItems[intCounter].Position.top != RectCorrectCoordinates.top) ||
				 (CellItems[intCounter].Position.bottom != RectCorrectCoordinates.bottom) ||
				 (CellItems[intCounter].Position.right != RectCorrectCoordinates.right) ||
				 (CellItems[intCounter].Position.left != RectCorrectCoordinates.left)   ) {
				win = false;
				break;			 
			}
			
		}

		if (win == true) {
			if (lngResultTime == -1) lngResultTime = getCurrentTime();
			return true;
		} else {
			return false;
		}

	}
	
	/**
	 * Time mode loses when the countdown is zero or below; move mode loses only when moves left
	 * equal exactly 0. The first time fewer than 10 seconds or 5 moves remain, it reports status 2
	 * to coreactivity and has Music stop the current track and play soundalert. SCORE_FREE never
	 * loses.
	 */
	public boolean CheckIfLoose() {
		int mosse;
		long tempo;
		boolean ret = false;
		
		switch(get_score()) {
			case SCORE_TIME:
				tempo = getCurrentCountdown();
				if (tempo <= 0) {
					ret = true;
				} else if (tempo < 10 && !alertStart) {
						coreactivity.setGameStatus(2);
						 Music.setMusicContinue (false);
						 Music.stop(GlobalAppContext);
						 Music.play(GlobalAppContext, R.raw.soundalert,true);
	                	 alertStart = true;
				}
				
				break;
			case SCORE_MOVE:
				mosse = getCurrentMove();
				if (mosse == 0) {
					ret = true;
				} else if (mosse < 5 && !alertStart) {
					coreactivity.setGameStatus(2);
					 Music.setMusicContinue (false);
					 Music.stop(GlobalAppContext);
					 Music.play(GlobalAppContext, R.raw.soundalert,true);
                	 alertStart = true;		 
				}
				break;
			default:
				break;
		}
		
		return ret;
	}
	

	/**
	 * Draws the outer background, the centred matrix background, the score and the eight cubes in
	 * that order, so later layers cover earlier ones. Nothing is drawn until a board exists.
	 */
	public void draw(Canvas canvas,int Width,int Height) {

		int intCounter;
		Rect rectSource;
	
		if (blnMatrixInitCompleted==true) {
	
			rectSource = new Rect();
		
			rectSource.top=1;
			rectSource.left=1;
			rectSource.bottom=intButtonsSize;
			rectSource.right=intButtonsSize;
	                        
			RectFullScreen.top=1;
			RectFullScreen.left=1;
			RectFullScreen.bottom=Height;
			RectFullScreen.right=Width;
		
			//Prima sempre background superiore	
			if (btp_super_background.getWidth()<Width) {
				canvas.drawBitmap(btp_super_background,RectFullBackground,RectFullScreen,null);
			} else {
				canvas.drawBitmap(btp_super_background,1,1,null);
			}
			//Poi sfondo della matrice
			canvas.drawBitmap(btp_Background,(Width - btp_Background.getWidth()) / 2,(Height - btp_Background.getHeight()) / 2,null);

			PrintScore(canvas,Width,Height);

			// disegna le celle
			for (intCounter = 0 ; intCounter <= 7; intCounter++) {
			
				// Right and bottom are rebuilt from left and top on every frame, which keeps each
				// cube exactly intButtonsSize square.
				CellItems[intCounter].Position.right = CellItems[intCounter].Position.left + intButtonsSize;
				CellItems[intCounter].Position.bottom = CellItems[intCounter].Position.top + intButtonsSize; 
				
				// The dragged cube is drawn with paintSemiTrasparent, whose alpha is 220.
				if (intCounter != Anchored_Cell) {
					canvas.drawBitmap(btp_numbers[intCounter],rectSource,CellItems[intCounter].Position,null);
				} else {
					canvas.drawBitmap(btp_numbers[intCounter],rectSource,CellItems[intCounter].Position,paintSemiTrasparent);					
				}
			}
		
		}
	}
	
	public int get_style() {
		return intCurrentStyle;
	}

	/**
	 * Converts a density-independent value to pixels with rounding: at density 1.5, 25 gives
	 * (int)(37.5 + 0.5) = 38.
	 */
	private int getScaledDensity(float parValue) {
		return (int) (parValue * float_Text_Scale + 0.5f);
		
	}
	
	/**
	 * The left edge of the centred matrix background plus 25 scaled units.
	 */
	public float getXpos() {
		float xPos;
		
		xPos = (intGlbWidth - btp_Background.getWidth()) / 2 + getScaledDensity(25);
		return xPos;
	}

	/**
	 * Y for the score text: the top of the centred matrix background plus an offset that depends
	 * on the style; STYLE_STANDARD and unknown styles use 0.
	 */
	public int getYpos(int pintStyle) {
		int numSpace=0,yPos;
		 
		switch(pintStyle) {
		case STYLE_BAMBINA:
			numSpace = 45;
			break;
		case STYLE_BAMBINO:
			numSpace = 30;
			break;	
		case STYLE_MARBLE:
			numSpace = 25;
			break;
		default:
			break;
		}	

		yPos = (intGlbHeight - btp_Background.getHeight()) / 2 + getScaledDensity(numSpace);
		return yPos;
	}	

	/**
	 * Looks up a value by rotation, then by screen height, then by style. Rotations other than 0
	 * and 1, and styles other than the three listed, give 0; a height not in the table uses that
	 * rotation's default entry.
	 */
	public int getStyleYPos (int pintStyle) {
		int yPos = 0;
		
		switch (intGlbRotation) {
			case 0:

				switch(intGlbHeight) {
				case 320:
					switch(pintStyle) {
					case STYLE_BAMBINA:				
						yPos = 75;
						break;
					case STYLE_BAMBINO:
						yPos = 63;
						break;
					case STYLE_MARBLE:
						yPos = 62;
						break;
					default:
						break;
					}
					break;
				    case 400:				    	
				    	switch(pintStyle) {
						case STYLE_BAMBINA:				
							yPos = 115;
							break;
						case STYLE_BAMBINO:
							yPos = 102;
							break;
						case STYLE_MARBLE:
							yPos = 102;
							break;
						default:
							break;
						}
				    	break;
				    case 432:				    	
				    	switch(pintStyle) {
						case STYLE_BAMBINA:				
							yPos = 132;
							break;
						case STYLE_BAMBINO:
							yPos = 120;
							break;
						case STYLE_MARBLE:
							yPos = 118;
							break;
						default:
							break;
						}
				    	break;
				    case 480:				    	
				    	switch(pintStyle) {
						case STYLE_BAMBINA:				
							yPos = 125;
							break;
						case STYLE_BAMBINO:
							yPos = 110;
							break;
						case STYLE_MARBLE:
							yPos = 105;
							break;
						default:
							break;
						}
				    	break;	
				    case 800:				    	
				    	switch(pintStyle) {
						case STYLE_BAMBINA:				
							yPos = 230;
							break;
						case STYLE_BAMBINO:
							yPos = 208;
							break;
						case STYLE_MARBLE:
							yPos = 200;
							break;
						default:
							break;
						}
				    	break;
				    case 854:				    	
				    	switch(pintStyle) {
						case STYLE_BAMBINA:				
							yPos = 258;
							break;
						case STYLE_BAMBINO:
							yPos = 233;
							break;
						case STYLE_MARBLE:
							yPos = 230;
							break;
						default:
							break;
						}
				    	break;			     
				    case 1024:				    	
				    	switch(pintStyle) {
						case STYLE_BAMBINA:				
							yPos = 230;
							break;
						case STYLE_BAMBINO:
							yPos = 208;
							break;
						case STYLE_MARBLE:
							yPos = 200;
							break;
						default:
							break;
						}
				    	break;	
				    default:
				    	switch(pintStyle) {
						case STYLE_BAMBINA:				
							yPos = 45;
							break;
						case STYLE_BAMBINO:
							yPos = 30;
							break;
						case STYLE_MARBLE:
							yPos = 108;
							break;
						default:
							break;
						}

				    	   	
				 	break;
			
				}
				break;
			case 1:

				switch(intGlbHeight) {
				case 240:
					switch(pintStyle) {
					case STYLE_BAMBINA:				
						yPos = 34;
						break;
					case STYLE_BAMBINO:
						yPos = 23;
						break;
					case STYLE_MARBLE:
						yPos = 22;
						break;
					default:
						break;
					}
					break;				
				case 320:
					switch(pintStyle) {
					case STYLE_BAMBINA:				
						yPos = 45;
						break;
					case STYLE_BAMBINO:
						yPos = 30;
						break;
					case STYLE_MARBLE:
						yPos = 28;
						break;
					default:
						break;
					}
					break;	
				case 480:
					switch(pintStyle) {
					case STYLE_BAMBINA:				
						yPos = 70;
						break;
					case STYLE_BAMBINO:
						yPos = 50;
						break;
					case STYLE_MARBLE:
						yPos = 42;
						break;
					default:
						break;
					}
					break;	
				case 600:
					switch(pintStyle) {
					case STYLE_BAMBINA:				
						yPos = 130;
						break;
					case STYLE_BAMBINO:
						yPos = 108;
						break;
					case STYLE_MARBLE:
						yPos = 105;
						break;
					default:
						break;
					}
					break;
				default:
					switch(pintStyle) {
					case STYLE_BAMBINA:				
						yPos = 51;
						break;
					case STYLE_BAMBINO:
						yPos = 50;
						break;
					case STYLE_MARBLE:
						yPos = 52;
						break;
					default:
						break;
					}
				}
		}

		return yPos;
	}
	
	/**
	 * Loads the eight cube bitmaps, the matrix background and the outer background for the style,
	 * then sets the score colour and row and regenerates the board. The background is the no-score
	 * variant when scoreType is SCORE_FREE, so set_score must run first. Bitmaps come from
	 * GlobalAppResources, so init must run first as well. A style other than the three handled
	 * keeps the previous bitmaps and intCurrentStyle.
	 */
	public void set_style (int pintStyle,Resources AppResources) { 

		//Cambia caratteristiche in base allo stile del gioco
		if (pintStyle==STYLE_BAMBINO) {
			intCurrentStyle = STYLE_BAMBINO;
			
			btp_numbers[0] = BitmapFactory.decodeResource(GlobalAppResources,R.drawable.bambino_1);
			btp_numbers[1] = BitmapFactory.decodeResource(GlobalAppResources,R.drawable.bambino_2);
			btp_numbers[2] = BitmapFactory.decodeResource(GlobalAppResources,R.drawable.bambino_3);
			btp_numbers[3] = BitmapFactory.decodeResource(GlobalAppResources,R.drawable.bambino_4);
			btp_numbers[4] = BitmapFactory.decodeResource(GlobalAppResources,R.drawable.bambino_5);
			btp_numbers[5] = BitmapFactory.decodeResource(GlobalAppResources,R.drawable.bambino_6);
			btp_numbers[6] = BitmapFactory.decodeResource(GlobalAppResources,R.drawable.bambino_7);
			btp_numbers[7] = BitmapFactory.decodeResource(GlobalAppResources,R.drawable.bambino_8);
			
			
			if (scoreType==SCORE_FREE) {
				btp_Background = BitmapFactory.decodeResource(GlobalAppResources,R.drawable.bambino_back_noscore);
			} else {
				btp_Background = BitmapFactory.decodeResource(GlobalAppResources,R.drawable.bambino_back);
			}
			
			btp_super_background = BitmapFactory.decodeResource(GlobalAppResources,R.drawable.bambino_super_background);
			
			PaintScore.setARGB(255,255,170,225);
			btp_EndGame = BitmapFactory.decodeResource(GlobalAppResources,R.drawable.endgame_marble);
			 
			ScoreYpos = getYpos(intCurrentStyle);
		} else if (pintStyle==STYLE_BAMBINA) {
			intCurrentStyle = STYLE_BAMBINA;
			
			btp_numbers[0] = BitmapFactory.decodeResource(GlobalAppResources,R.drawable.bambina_1);
			btp_numbers[1] = BitmapFactory.decodeResource(GlobalAppResources,R.drawable.bambina_2);
			btp_numbers[2] = BitmapFactory.decodeResource(GlobalAppResources,R.drawable.bambina_3);
			btp_numbers[3] = BitmapFactory.decodeResource(GlobalAppResources,R.drawable.bambina_4);
			btp_numbers[4] = BitmapFactory.decodeResource(GlobalAppResources,R.drawable.bambina_5);
			btp_numbers[5] = BitmapFactory.decodeResource(GlobalAppResources,R.drawable.bambina_6);
			btp_numbers[6] = BitmapFactory.decodeResource(GlobalAppResources,R.drawable.bambina_7);
			btp_numbers[7] = BitmapFactory.decodeResource(GlobalAppResources,R.drawable.bambina_8);
			
			btp_EndGame = BitmapFactory.decodeResource(GlobalAppResources,R.drawable.endgame_marble);
			
			if (scoreType==SCORE_FREE) {
				btp_Background = BitmapFactory.decodeResource(GlobalAppResources,R.drawable.bambina_back_noscore);
			} else {
				btp_Background = BitmapFactory.decodeResource(GlobalAppResources,R.drawable.bambina_back);
			}
			
			btp_super_background = BitmapFactory.decodeResource(GlobalAppResources,R.drawable.bambina_super_background);
			
			RectBackgroundSource.top=1;
			RectBackgroundSource.left=1;
			RectBackgroundSource.bottom = RectBackgroundSource.top + btp_Background.getHeight();
			RectBackgroundSource.right = RectBackgroundSource.left + btp_Background.getWidth();
			
			PaintScore.setARGB(255,213, 137,207);
			ScoreYpos = getYpos(intCurrentStyle);
		} else if (pintStyle==STYLE_MARBLE) {
			intCurrentStyle = STYLE_MARBLE;
			
			btp_numbers[0] = BitmapFactory.decodeResource(GlobalAppResources,R.drawable.marble_1);
			btp_numbers[1] = BitmapFactory.decodeResource(GlobalAppResources,R.drawable.marble_2);
			btp_numbers[2] = BitmapFactory.decodeResource(GlobalAppResources,R.drawable.marble_3);
			btp_numbers[3] = BitmapFactory.decodeResource(GlobalAppResources,R.drawable.marble_4);
			btp_numbers[4] = BitmapFactory.decodeResource(GlobalAppResources,R.drawable.marble_5);
			btp_numbers[5] = BitmapFactory.decodeResource(GlobalAppResources,R.drawable.marble_6);
			btp_numbers[6] = BitmapFactory.decodeResource(GlobalAppResources,R.drawable.marble_7);
			btp_numbers[7] = BitmapFactory.decodeResource(GlobalAppResources,R.drawable.marble_8);
			
			
			btp_EndGame = BitmapFactory.decodeResource(GlobalAppResources,R.drawable.endgame_marble);
			
			if (scoreType==SCORE_FREE) {
				btp_Background = BitmapFactory.decodeResource(GlobalAppResources,R.drawable.marble_back_noscore);
			} else {
				btp_Background = BitmapFactory.decodeResource(GlobalAppResources,R.drawable.marble_back);
			}
			
			btp_super_background = BitmapFactory.decodeResource(GlobalAppResources,R.drawable.marble_super_background);
			
			RectBackgroundSource.top=1;
			RectBackgroundSource.left=1;
			RectBackgroundSource.bottom = RectBackgroundSource.top + btp_Background.getHeight();
			RectBackgroundSource.right = RectBackgroundSource.left + btp_Background.getWidth();
			
			PaintScore.setARGB(255,110, 80,15);
			ScoreYpos = getYpos(intCurrentStyle);
		}
		
		// Runs for every style with whichever super background is loaded; draw uses this rectangle
		// as the source when it stretches that image.
		RectFullBackground.top=1;
		RectFullBackground.bottom=RectFullBackground.top + btp_super_background.getHeight();
		RectFullBackground.left=1;
		RectFullBackground.right=RectFullBackground.left + btp_super_background.getWidth();

        //Imposta la dimensione dei quadrati
		intButtonsSize = btp_numbers[0].getWidth();
		generate_random_matrix();
	}
	
	/**
	 * This is the set-up entry point, and its order matters. The Rects and PaintScore must exist
	 * before set_style writes into them, and the score type and difficulty are read from prefs
	 * before set_style picks the background.
	 */
	public void init(Resources AppResources,Context AppContext,int parHeight,int parWidth,int parRotation) {
		
		GlobalAppResources = AppResources; 
		GlobalAppContext = AppContext;
		
		intGlbHeight = parHeight;
		intGlbWidth = parWidth;
		intGlbRotation = parRotation;
		
		paintSemiTrasparent = new Paint();
		paintSemiTrasparent.setARGB(220, 255, 0, 0);
		
        RectFullBoard = new Rect();
        RectBackgroundSource = new Rect();
        RectBackgroundDest = new Rect();
        RectFullScreen = new Rect();
        RectFullBackground = new Rect();
		
        float_Text_Scale = GlobalAppResources.getDisplayMetrics().density;
        float Text_Size;
        // Text size is 14 scaled units, rounded; for example, 28 at density 2.
        Text_Size = (int) (14 * float_Text_Scale + 0.5f);
		PaintScore = new Paint(Paint.ANTI_ALIAS_FLAG);
		PaintScore.setARGB(255,255,255,255);
		PaintScore.setTextSize(Text_Size);
		PaintScore.setTextAlign(Paint.Align.LEFT);		
		// This second call replaces LEFT, so the score is centred on the x passed to drawText.
		PaintScore.setTextAlign( Paint.Align.CENTER );
		
		set_score(prefs.getGameType(GlobalAppContext));
		set_diff(prefs.getGameDiff(GlobalAppContext));
		
		set_style(STYLE_MARBLE,AppResources);
		
		// No cube is anchored until a touch lands on one.
		Anchored_Cell = CONST_EMPTY_CELL;
		
		
	}                                                                   

	
	
}
