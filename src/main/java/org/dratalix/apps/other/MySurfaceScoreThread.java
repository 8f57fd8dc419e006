/*
 * Runs a drawing loop on its own thread that locks the holder's canvas, lets the score view draw
 * into it and posts it, until stopped. pauseThread, resumeThread and stopThread change flags under
 * this object's monitor and notify it, so a paused loop blocks in waitForResume until it is
 * resumed or stopped.
 */
package org.dratalix.apps.other;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class MySurfaceScoreThread extends Thread {

	boolean mPaused;
	private boolean myThreadRun = false;
	private SurfaceHolder myThreadSurfaceHolder;
	private MySurfaceScoreView myThreadSurfaceView;
	
	public MySurfaceScoreThread(SurfaceHolder surfaceHolder, MySurfaceScoreView myView){
		super();
		myThreadSurfaceHolder = surfaceHolder;
		myThreadSurfaceView = myView;
	}
	
	public void stopThread()
	{
		synchronized (this) {
			mPaused=false;
			myThreadRun = false;
			notify();
		}
	}
	
	public void pauseThread()
	{
		synchronized (this) { mPaused = true;notify();}
	}
	
	public void resumeThread()
	{
		synchronized (this) {mPaused = false;notify();}
	}
	
	private boolean waitForResume() {
		synchronized (this) {
			// Returns true when the loop should end: either it was already stopped, or stopThread
			// woke it while it was paused.
			if (myThreadRun) {
				while (mPaused) {
					try {
						wait();
					} catch (InterruptedException e) {e.printStackTrace();}
				}
				if (myThreadRun) return false;
				else return true;
			} else return true;
		}
	}

	public void setPause(boolean pause) 	{mPaused=pause;}
	public void setRunning(boolean run) 	{myThreadRun=run;}

	@Override
	public void run() {
		// Both flags are reset on entry, so flags set before start do not carry over.
		myThreadRun=true;
		mPaused=false;
		while (myThreadRun) {
			if (waitForResume()) break;
			Canvas canvas = null;
			try {
				// The canvas may be null when the surface is not available; the finally block
				// posts only a non-null canvas, even if onDraw throws.
				canvas = myThreadSurfaceHolder.lockCanvas(null);
				synchronized (myThreadSurfaceHolder) {
					myThreadSurfaceView.onDraw(canvas);
				}
			} finally {
				if (canvas != null) {
					// Don't leave the Surface in an inconsistent state
					myThreadSurfaceHolder.unlockCanvasAndPost(canvas);
				} 
			}
		}
	}
}
