// Cut from src/main/java/app/ui/callbacks/ViewModelCallback.java: d(): Firebase App Check deferred provider; reached only from library code
    @Override
    public void d(k9.b_2 provider) {
        // The target must be a y8.b_2; the same object serves as the lock below.
        var holder = (y8.b_2) target;
        // The holder's monitor makes the update of v and the registration of x one atomic step
        // with respect to other users of the same lock.
        synchronized (holder) {
            n8.b_2 value = (n8.b_2) provider.get();
            holder.v = value;
            // A null value still overwrites v, but nothing is registered with x.
            if (value!=null)
                value.b(holder.x);
        }
    }
// Cut from src/main/java/app/ui/callbacks/ViewModelCallback.java: f(): FirebaseUI/Auth linking continuation; reached only from library code
    @Override
    public Object f(s6.i_2 task) {
        // When the source has no pending value in B, the user task is passed on as a completed
        // task; otherwise it is chained through N0 before the observer.
        var source = (f4.c_2) target;
        Objects.requireNonNull(source);
        // The result is read without a success check, so the task must have completed with a
        // q8.e_2.
        final q8.e_2 user = (q8.e_2) task.n();
        return source.B == null ? s6.l_2.e(user) :
                user.W().N0(source.B).j(new ListAndTextObserver(user, 4));
    }

