/*
 * Records that the tracked ad was touched by setting a flag on the host's state, and returns false
 * so the touch is not consumed and still reaches normal handling.
 */
package app.ads.internal;

import android.view.MotionEvent;
import android.view.View;

public final class TouchFlagListener implements View.OnTouchListener{
    public final AdTouchTracker host;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent){
        this.host.state.touched = true;
        return false;
    }

    public TouchFlagListener(AdTouchTracker host) {
        this.host = host;
    }

}
