package app.grocery.core;

import android.content.Context;
import android.os.Handler;

/**
 * The delay is given in seconds and stored in milliseconds; for example, 3 becomes 3000.
 */
public final class DelayedAction {
    public Callback listener;
    public final Context context;
    public long delayMillis;
    public final Handler handler = new Handler();

    public interface Callback {

    }

    public DelayedAction(Context mContext, int time) {
        ya.c_2.d(mContext, "mContext");
        this.context = mContext;
        this.delayMillis = time * 1000L;
    }
}
