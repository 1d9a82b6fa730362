/*
 * Holds two parallel arrays of the same fixed size, for values and their callbacks, together with
 * an owner and a count.
 */
package heap;

import concurrent.Callback;

public final class Buffers {

    public final Object[] values;
    public final Callback<Object>[] callbacks;
    public final scope.Owner owner;
    public int count;

    public Buffers(scope.Owner owner, final int size) {
        this.values = new Object[size];
        this.callbacks = new Callback[size];
        this.owner = owner;
    }

}
