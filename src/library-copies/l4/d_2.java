/*
 * Pairs a Context with xm and wn1 values; the nested builder creates an an loader for one ad unit
 * id.
 */
package l4;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import app.ads.internal.an;
import app.ads.internal.gm;
import app.ads.internal.im;
import app.ads.internal.km;
import app.ads.internal.ty;
import app.ads.internal.wn1;
import app.ads.internal.xm;

public class d_2 {
    public final Context b;
    public final xm c;
    public final wn1 a;

    public d_2(Context context, xm manager, wn1 options) {
        this.b = context;
        this.c = manager;
        this.a = options;
    }

    public static class a_2 {
        public final Context a;
        public final an b;

        public a_2(@RecentlyNonNull Context context, @RecentlyNonNull String adUnitId) {
            // m5.q_2.i runs on context before anything else uses it.
            m5.q_2.i(context, "context cannot be null");
            im factory = km.f.b;
            ty adapterCreator = new ty();
            // gm gets the km.f.b factory and a new ty, and its d(context, false) result is cast to
            // an.
            an loader = (an) new gm(factory, context, adUnitId, adapterCreator).d(context, false);
            this.a = context;
            this.b = loader;
        }
    }
}
