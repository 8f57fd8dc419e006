/*
 * Keeps the top ten scores for each of six tables, time or move scores at three difficulties, in
 * memory and in the app-private file UserScore.txt. Each entry is a "type;difficulty;date;score"
 * string, and "-1;-1;-1;-1" marks an empty slot. Tables are kept in ascending score order with
 * empty slots last. Init fills the slots with that marker, loads the file and sorts. checkScore
 * and ReadScore run Init on first use, and storeRecord relies on that, since it inserts into a
 * table and rewrites the whole file.
 */
package org.dratalix.apps.other;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class ScoreIO
{
	private String myFileName = "UserScore.txt";//File for score
	/**
	 * Index of the last slot filled in each table while loading; reset to -1 so the first line
	 * lands at index 0.
	 */
	private int contScoreTime0, contScoreTime1, contScoreTime2;
	private int contScoreMove0, contScoreMove1, contScoreMove2; 
	private String[] scoreTime0 = new String[10];
	private String[] scoreTime1 = new String[10];
	private String[] scoreTime2 = new String[10];
	private String[] scoreMove0 = new String[10];
	private String[] scoreMove1 = new String[10];
	private String[] scoreMove2 = new String[10]; 
	/**
	 * Makes Init run only once, on the first checkScore or ReadScore.
	 */
	private boolean initDone = false;
	
	private Context ctx;
	
	public ScoreIO(Context mContext)
	{
		ctx = mContext;
	}
	
	/**
	 * Rewrites the file from scratch in private mode (0), table by table. Empty markers are not
	 * the empty string, so they are written too; on reload splitArray drops them, because
	 * difficulty -1 matches no table. Each table writes at most ten lines, which keeps
	 * splitArray's counters inside the arrays.
	 */
	private void WriteScore()//Write file
	{
		try
		{
			FileOutputStream fOut = ctx.openFileOutput(myFileName, 0);
	        OutputStreamWriter osw = new OutputStreamWriter(fOut);

	        for(int cont = 0; cont < 10;  cont++)
	        {	        	
	        	if(!scoreTime0[cont].equals(""))
	        	{
	        		osw.write(scoreTime0[cont] + "\r\n");
	        	}
	        }
	        for(int cont = 0; cont < 10;  cont++)
	        {	        	
	        	if(!scoreTime1[cont].equals(""))
	        	{
	        		osw.write(scoreTime1[cont] + "\r\n");
	        	}
	        }
	        for(int cont = 0; cont < 10;  cont++)
	        {	        	
	        	if(!scoreTime2[cont].equals(""))
	        	{
	        		osw.write(scoreTime2[cont] + "\r\n");
	        	}
	        }
	        for(int cont = 0; cont < 10;  cont++)
	        {	        	
	        	if(!scoreMove0[cont].equals(""))
	        	{
	        		osw.write(scoreMove0[cont] + "\r\n");
	        	}
	        }
	        for(int cont = 0; cont < 10;  cont++)
	        {	        	
	        	if(!scoreMove1[cont].equals(""))
	        	{
	        		osw.write(scoreMove1[cont] + "\r\n");
	        	}
	        }
	        for(int cont = 0; cont < 10;  cont++)
	        {	        	
	        	if(!scoreMove2[cont].equals(""))
	        	{
	        		osw.write(scoreMove2[cont] + "\r\n");
	        	}
	        }
	        osw.flush();
	        osw.close();
	        
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
	}

	/**
	 * Overwrites slot 9, which holds the worst score or an empty slot, and re-sorts in place; the
	 * array returned is the one passed in.
	 */
	private String[] setNewScore(String[] checkArray, String newScore)//Adds new Score and reorders
	{
		checkArray[9] = newScore;
		sortArray(checkArray);
		return checkArray;
	}
	
	public void storeRecord(int parType, int parDiff, String score) 
	{
		if(parType == 0) //Time
		{
			if(parDiff == 0) //Easy
			{
				scoreTime0 = setNewScore(scoreTime0, score);
			}
			else if(parDiff == 1) //Average
			{
				scoreTime1 = setNewScore(scoreTime1, score);
			}
			else if(parDiff == 2) //Hard
			{
				scoreTime2 = setNewScore(scoreTime2, score);
			}
		}
		else //Move
		{
			if(parDiff == 0) //Easy
			{
				scoreMove0 = setNewScore(scoreMove0, score);
			}
			else if(parDiff == 1) //Average
			{
				scoreMove1 = setNewScore(scoreMove1, score);
			}
			else if(parDiff == 2) //Hard
			{
				scoreMove2 = setNewScore(scoreMove2, score);
			}
		}
		WriteScore();
	}

	/**
	 * Returns the index the score would take in its table, or -1 when it would not place.
	 */
	public int checkScore(int parType, int parDiff, long score)
	{
		int res = -1;
		if(initDone == false)
		{
			Init();
		}
		
		if(parType == 0) //Time
		{
			if(parDiff == 0) //Easy
			{
				res = posScore(scoreTime0,score);
			}
			else if(parDiff == 1) //Average
			{
				res = posScore(scoreTime1,score);
			}
			else if(parDiff == 2) //Hard
			{
				res = posScore(scoreTime2,score);
			}
		}
		else //Move
		{
			if(parDiff == 0) //Easy
			{
				res = posScore(scoreMove0,score);
			}
			else if(parDiff == 1) //Average
			{
				res = posScore(scoreMove1,score);
			}
			else if(parDiff == 2) //Hard
			{
				res = posScore(scoreMove2,score);
			}
		}
		return res;
	}
	
	/**
	 * Walks the ascending table and returns the first empty slot or the first slot with a larger
	 * score, since lower scores rank higher; a tie ranks below the existing entry. For the table
	 * 30, 45, empty, a score of 40 gives 1 and 50 gives 2; a full table whose scores are all at
	 * most the new score gives -1.
	 */
	private int posScore(String[] checkArray,long score)
	{
		int res = -1;
		for(int cont = 0; cont < 10; cont++)
		{
			int checkScore = Integer.parseInt(checkArray[cont].split(";")[3]);
			
			if(checkScore == -1 && cont == 0)
			{
				res = 0;
				break;
			}
			else if(checkScore == -1 && cont < 10)
			{
				res = cont;
				break;
			}
			if(score < checkScore) 
			{
				res = cont;
				break;
			}
		}
		return res;
	}
	
	/**
	 * Returns the table array itself, so later in-place changes by storeRecord show through; a
	 * difficulty outside 0 to 2 returns a fresh array of nulls.
	 */
	public String[] ReadScore(int parType,int parDiff) 
	{
		String[] arrRet = new String[10];
		
		if(initDone == false)
		{
			Init();
		}
		
		if(parType == 0) //Time
		{
			if(parDiff == 0) //Easy
			{
				arrRet = scoreTime0;
			}
			else if(parDiff == 1) //Average
			{
				arrRet = scoreTime1;
			}
			else if(parDiff == 2) //Hard
			{
				arrRet = scoreTime2;
			}
		}
		else //Move
		{
			if(parDiff == 0) //Easy
			{
				arrRet = scoreMove0;
			}
			else if(parDiff == 1) //Average
			{
				arrRet = scoreMove1;
			}
			else if(parDiff == 2) //Hard
			{
				arrRet = scoreMove2;
			}
		}
		
		return arrRet;
	}

	private void InitArray()
	{
		for(int cont = 0; cont < 10; cont++)
		{
			scoreTime0[cont] = "-1;-1;-1;-1";
			scoreTime1[cont] = "-1;-1;-1;-1";
			scoreTime2[cont] = "-1;-1;-1;-1";
			scoreMove0[cont] = "-1;-1;-1;-1";
			scoreMove1[cont] = "-1;-1;-1;-1";
			scoreMove2[cont] = "-1;-1;-1;-1";
		}
	}
	
	/**
	 * A missing file makes openFileInput throw FileNotFoundException, an IOException, so every
	 * table keeps its empty markers.
	 */
	private void LoadScoreFile()
	{
		contScoreTime0 = -1;
		contScoreTime1 = -1;
		contScoreTime2 = -1;
		contScoreMove0 = -1;
		contScoreMove1 = -1;
		contScoreMove2 = -1;
		
		try
		{
			FileInputStream fIn = ctx.openFileInput(myFileName);
			if (fIn != null)
			{
				InputStreamReader input=new InputStreamReader(fIn);
		        BufferedReader buffreader = new BufferedReader(input);
		        
		        String line="";
		        
		        while ((line = buffreader.readLine()) != null)
		        {
		        	splitArray(line);		        	
		        }
	        	fIn.close();
			}
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
	}
	
	/**
	 * Routes a line by its first two fields: type "0" means time and any other type means move,
	 * and difficulty 0 to 2 picks the table. Lines with any other difficulty, such as the empty
	 * marker, are dropped.
	 */
	private void splitArray(String line)
	{
		if(!line.equals(""))
		{
			String[] value = line.split(";");
			
			if(value[0].equals("0"))
			{
				if(value[1].equals("0"))
				{
					contScoreTime0++;
					scoreTime0[contScoreTime0] = line;
				}
				else if(value[1].equals("1"))
				{
					contScoreTime1++;
					scoreTime1[contScoreTime1] = line;
				}
				else if(value[1].equals("2"))
				{
					contScoreTime2++;
					scoreTime2[contScoreTime2] = line;
				}
			}
			else
			{
				if(value[1].equals("0"))
				{
					contScoreMove0++;
					scoreMove0[contScoreMove0] = line;
				}
				else if(value[1].equals("1"))
				{
					contScoreMove1++;
					scoreMove1[contScoreMove1] = line;
				}
				else if(value[1].equals("2"))
				{
					contScoreMove2++;
					scoreMove2[contScoreMove2] = line;
				}
			}
		}
	}

	/**
	 * Sorts by the integer in field 3, ascending, with empty slots (-1) pushed to the end. For
	 * each position i, it swaps in any later entry while i is empty, and any later entry that is
	 * not empty and smaller. For example, 45, empty, 30 becomes 30, 45, empty.
	 */
	public static void sortArray(String[] strArray)
	{
		if(strArray.length != 1)
		{
			for(int i = 0; i < strArray.length; i++)
			{
				for(int j = i+1; j < strArray.length; j++)
				{
					String[] tmp1 = strArray[i].split(";");
					String[] tmp2 = strArray[j].split(";");
					if(Integer.parseInt(tmp1[3]) == -1)
					{
						String tmp = strArray[i];
						strArray[i] = strArray[j];
						strArray[j] = tmp;
					}
					else if((Integer.parseInt(tmp1[3]) > Integer.parseInt(tmp2[3])) && Integer.parseInt(tmp2[3]) != -1)
					{
						String tmp = strArray[i];
						strArray[i] = strArray[j];
						strArray[j] = tmp;
					}
				}
			}
		}
	}

	private void orderArray()
	{
		sortArray(scoreTime0);
		sortArray(scoreTime1);
		sortArray(scoreTime2);
		sortArray(scoreMove0);
		sortArray(scoreMove1);
		sortArray(scoreMove2);
	}
	
	/**
	 * Order matters: the markers first so unfilled slots are valid, then the file, then sorting,
	 * since the file's lines may be in any order.
	 */
	public void Init()
	{
		InitArray();
		LoadScoreFile();
		orderArray();
		initDone = true;
	}
}
