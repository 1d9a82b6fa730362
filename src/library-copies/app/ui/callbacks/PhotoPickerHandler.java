// Cut from src/main/java/app/ui/callbacks/PhotoPickerHandler.java: f(): FirebaseUI / Firebase Auth linking continuations; reached only from library code
    @Override
    public Object f(s6.i_2 task) {
        // the tag selects which continuation body runs
        if (tag == 1) {
            // Tag 1 runs for its side effects only: it reads the task result, then falls through
            // to return null.
            s3.c_2 authSource = (s3.c_2) target;
            Set<String> set = s3.c_2.c;
            // Throws NullPointerException when target is null, before the task is read.
            Objects.requireNonNull(authSource);
            task.n();
            authSource.b.i();
        } else if (tag == 2) {
            // Tag 2 ignores the incoming task and returns an already-completed task holding the
            // target.
            return s6.l_2.e((q8.e_2) target);
        } else {
            // For every other tag the target must be a q8.d_2, or this cast throws before the task
            // is checked.
            final q8.d_2 credential = (q8.d_2) target;
            // Any other tag continues only on success; a failed task is returned as is, so its
            // failure passes down the chain.
            return task.r() ? ((q8.e_2) task.n()).W().N0(credential) : task;
        }
        return null;
    }

