// Cut from src/main/java/app/ui/callbacks/ListAndTextObserver.java: get() / f(): Firestore backfill supplier and Firebase Auth task continuation; reached only from library code
    @Override
    public Object get() {
        // The cast checks the target type; the target is not otherwise used, and each call returns
        // a new loading state with both counts at 0.
        a9.e_2 callback3 = (a9.e_2) target;
        // A null target throws here before the state is built.
        Objects.requireNonNull(callback3);
        a9.e_2.b_2 loading = new a9.e_2.b_2(true, 0, 0);
        return loading;
    }

    @Override
    public Object f(final s6.i_2 task4) {
        // The cast runs before the task is checked, so a target of another type throws even when
        // the task succeeded.
        q8.e_2 web = (q8.e_2) target;
        // Uses the task's result if it succeeded, and falls back to the captured target if it
        // failed.
        return task4.r() ? (q8.e_2) task4.n() : web;
    }
