/*
 * Abstract callback set with five required hooks, plus d, which does nothing unless overridden.
 */
package l4;

import androidx.annotation.RecentlyNonNull;

public abstract class c_2 {

    public abstract void T();

    public abstract void b();

    public abstract void c(@RecentlyNonNull j_2 error);

    public void d() {}

    public abstract void e();

    public abstract void g();
}
