/*
 * Runs the render loop for a MySurfaceView on its own thread. Each pass locks the holder's canvas,
 * has the view draw into it, then posts it. A run flag and a pause flag decide whether a pass
 * draws, waits or ends the loop, and the stop, pause and resume methods change them under this
 * object's monitor and notify it.
 */
package org.dratalix.apps.numerotti;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class MySurfaceThread extends Thread {

 private SurfaceHolder myThreadSurfaceHolder;
 private MySurfaceView myThreadSurfaceView;
 private boolean myThreadRun= false;
 boolean mPaused;

 public MySurfaceThread(SurfaceHolder surfaceHolder, MySurfaceView surfaceView) {
  this.myThreadSurfaceHolder= surfaceHolder;
  this.myThreadSurfaceView= surfaceView;
 }


 public void stopThread() {
   synchronized (this) {
    mPaused= false;
	myThreadRun= false;
    this.notify();
   }
 }
 
 public void pauseThread() {
   synchronized (this) {
    mPaused = true;
    this.notify();
   }
  }

 
 public void resumeThread() {
   synchronized (this) {
    mPaused = false;
    this.notify();
   }
 }

 
 
 
 /**
  * Returns false only when the loop is running and not paused, which means a frame should be
  * drawn. While paused it blocks until stopThread, pauseThread or resumeThread notifies it, and it
  * returns true if the run flag was cleared in the meantime.
  */
 private boolean waitForResume() {
  synchronized(this) { 
    if (myThreadRun){
	  while (mPaused) {
	    try {
	    	this.wait();
	    	} 
	    catch (InterruptedException e) {
	    	e.printStackTrace();
	    	} 
	   }
	   if (!myThreadRun) {
	      return true;
	   }
      return false;
    }
  }
  return true;
 }

 public void setPause(boolean mPaused) {
      this.mPaused = mPaused;
 }
 
 public void setRunning(boolean run) {
  this.myThreadRun= run;
 }

 @Override
 public void run() {
	Canvas c;
    myThreadRun= true;
	mPaused= false;
    while (myThreadRun) {
	  if (!waitForResume()) {
       c= null;
       try {
        c= myThreadSurfaceHolder.lockCanvas(null);
        // Drawing holds the holder's lock, so other code that synchronizes on the same holder
        // cannot run in the middle of a frame.
        synchronized (myThreadSurfaceHolder) {
          myThreadSurfaceView.onDraw(c);
        }
       } finally {
        // do this in a finally so that if an exception is thrown
        // during the above, we don't leave the Surface in an
        // inconsistent state
        if (c != null) {
          myThreadSurfaceHolder.unlockCanvasAndPost(c);
        } 
       }
	   } 
    }
   }
}
