/*
 * Fields t and u are untyped, and their runtime types depend on the constructor used. Each method
 * casts them to what it needs, so a method works only on an instance whose fields hold those
 * types.
 */
package l3;

import android.content.Context;

import g6.c0_2;
import g6.i_2;
import g6.o_2;
import g6.p_2;
import g6.t7_2;

import q4.s_2;

import s4.k1_2;

import app.ads.internal.d60;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class c_2 implements d60, v4.b_2, c0_2 {

    public final Object t;
    public final Object u;

    // 1 selects the concurrent map and counter pair
    public c_2(int mode) {
        if (mode != 1) {
            this.t = new AtomicReference<>();
            this.u = new s.a_2<>();
            return;
        }
        this.t = new ConcurrentHashMap<>();
        this.u = new AtomicInteger(0);
    }

    /**
     * Needs t to be a j2.d_2 and u a String; the scope from t.a() gets value bound under name u,
     * and that name is also marked TRUE in its d map.
     */
    @Override public j2.d_2 a(final p_2 value) {
        final j2.d_2 scope = ((j2.d_2) t).a();
        String name = (String) this.u;
        scope.e(name, value);
        ((Map) scope.d).put(name, Boolean.TRUE);
        return scope;
    }

    /**
     * Needs the no-argument constructor; both TreeMaps run in ascending integer key order, t
     * before u.
     */
    public void b(j2.d_2 scope, g6.c_2 context) {
        int code;
        t7_2 eventContext = new t7_2(context);

        for (Integer key : (Set<Integer>) ((TreeMap) t).keySet()) {
            // The snapshot lets a result of 2 or -1 roll context.b back; functions from u get no
            // rollback.
            g6.b_2 state = context.b.clone();
            code = c(scope, (o_2) ((TreeMap) t).get(key), eventContext);
            if (code == 2 || code == -1)
                context.b = state;
        }

        for (Integer key : (Set<Integer>) ((TreeMap) u).keySet()) {
            c(scope, (o_2) ((TreeMap) u).get(key), eventContext);
        }
    }

    @Override public void q(String value) {
        k1_2 prefs = s_2.B.c;
        k1_2.l((Context) this.t, (String) this.u, value);
    }

    public c_2(Object t, Object u) {
        this.t = t;
        this.u = u;
    }

    public c_2() {
        this.t = new TreeMap<>();
        this.u = new TreeMap<>();
    }

    /**
     * An i_2 result becomes an int through v5.b_2.p on its f() value; any other result, null
     * included, gives -1.
     */
    public static final int c(j2.d_2 scope, o_2 function, p_2 value) {
        p_2 result = function.a(scope, Collections.singletonList(value));
        if (result instanceof i_2) {
            return v5.b_2.p(result.f());
        } else {
            return -1;
        }
    }
}
