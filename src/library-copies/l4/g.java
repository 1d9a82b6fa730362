/*
 * i_2 subclass built from a Context with 0 as the second argument; context is passed to m5.q_2.i
 * after super runs.
 */
package l4;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

public final class g extends i_2 {

    public g(@RecentlyNonNull Context context) {
        super(context, 0);
        m5.q_2.i(context, "Context cannot be null");
    }
}
