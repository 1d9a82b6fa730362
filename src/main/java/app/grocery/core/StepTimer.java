/*
 * Counts down in whole seconds on the main thread. start posts the tick one second ahead. Each
 * tick subtracts 1000 ms, reschedules itself and reports onTick until the time reaches zero, when
 * it stops and reports onFinished. For example, 3 seconds gives onTick(2000), onTick(1000), then
 * onFinished. pause removes the pending tick but keeps the remaining time, and stop also resets to
 * the full duration and reports it.
 */
package app.grocery.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.internal.Intrinsics;

public final class StepTimer {
    public Callback listener;
    public final Context context;
    public long delayMillis;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public long remainingMillis;
    public boolean running;
    // Counts down one second per tick on the main looper and reports each step to the listener.
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remainingMillis = Math.max(0L, remainingMillis - 1000L);
            if (remainingMillis == 0L) {
                running = false;
                if (listener != null) listener.onFinished();
            } else {
                handler.postDelayed(this, 1000L);
                if (listener != null) listener.onTick(remainingMillis);
            }
        }
    };

    public interface Callback {
        void onTick(long remainingMillis);

        void onFinished();
    }

    public StepTimer(Context context, int seconds) {
        Intrinsics.checkNotNullParameter(context, "mContext");
        this.context = context;
        // Multiplying by 1000L in long arithmetic avoids int overflow. Zero or negative seconds
        // leave nothing to count, so start does nothing.
        this.delayMillis = seconds * 1000L;
        this.remainingMillis = this.delayMillis;
    }

    public void start() {
        // The running flag prevents two tick chains from being posted at once, which would count
        // down twice per second.
        if (running || remainingMillis <= 0L) return;
        running = true;
        handler.postDelayed(tick, 1000L);
    }

    public void pause() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void stop() {
        pause();
        remainingMillis = delayMillis;
        if (listener != null) listener.onTick(remainingMillis);
    }
}
