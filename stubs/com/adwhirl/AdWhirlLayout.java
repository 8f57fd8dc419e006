/*
 * Stand-in for the AdWhirl ad SDK, which no registry serves: only the members that the game's
 * activities call. It is an empty layout that takes the banner's place and shows no ad, so the
 * callback and the size limits have nothing to act on.
 */
package com.adwhirl;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdWhirlLayout extends RelativeLayout {

	/** Implemented by the activities that host a banner. */
	public interface AdWhirlInterface {
		void adWhirlGeneric();
	}

	public AdWhirlLayout(Activity context, String keyAdWhirl) {
		super(context);
	}

	public void setAdWhirlInterface(AdWhirlInterface adWhirlInterface) {
	}

	public void setMaxWidth(int width) {
	}

	public void setMaxHeight(int height) {
	}
}
