/*
 * Bundles a map from i_2 keys to t_2 values, an atomic holder for one i_2, and one shared t_2
 * constant.
 */
package l3;

import e.f_2;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import q3.i_2;

import w2.j_2;
import w2.t_2;

public class b_2 {

    public final s.a_2<i_2, t_2<?, ?, ?>> a = new s.a_2<>();
    public final AtomicReference<i_2> b =
            new AtomicReference<>();

    /**
     * Created once at class load, with Object.class in every type slot and a single j_2 that holds
     * an empty list and a new f_2.
     */
    public static final t_2<?, ?, ?> c =
            new t_2<>(
                    Object.class,
                    Object.class,
                    Object.class,
                    Collections.singletonList(new j_2<>(Object.class, Object.class, Object.class,
                            Collections.emptyList(), new f_2(), null)),
                    null);
}
