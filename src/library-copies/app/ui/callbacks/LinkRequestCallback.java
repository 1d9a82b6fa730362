// Cut from src/main/java/app/ui/callbacks/LinkRequestCallback.java: e() / f(): Firebase Functions context continuation and Remote Config fetch-and-activate continuation; reached only from library code
    @Override
    public s6.i_2 e(Object result) {
        // In e, the fields callbacks, activity and listCallback hold a source and two earlier
        // tasks, and the result argument is not used.
        final g9.c_2 source = (g9.c_2) callbacks;
        final s6.i_2 apply = (s6.i_2) activity;
        final s6.i_2 currentUid = (s6.i_2) this.listCallback;
        Objects.requireNonNull(source);
        // The result of apply, the value from source.b.get().a() and the result of currentUid are
        // packed into a g9.l_2, which is returned as an already completed task.
        return s6.l_2.e(new g9.l_2((String) apply.n(), source.b.get().a(), (String) currentUid.n()));
    }

    @Override
    public Object f(s6.i_2 task) {
        final s9.b_2 fetcher = (s9.b_2) callbacks;
        final s6.i_2 apply = (s6.i_2) activity;
        final s6.i_2 currentUid = (s6.i_2) this.listCallback;
        Objects.requireNonNull(fetcher);
        // When apply failed or produced null, a FALSE task is returned without calling the
        // fetcher.
        if (apply.r() && apply.n()!=null) {
            final t9.d_2 current = (t9.d_2) apply.n();
            boolean isDifferent;
            // isDifferent is true when currentUid failed, produced null, or holds a c that differs
            // from current.c; matching c values return FALSE.
            if (currentUid.r()) {
                t9.d_2 oldUser = (t9.d_2) currentUid.n();
                isDifferent = oldUser == null || !current.c.equals(oldUser.c);
            } else isDifferent = true;
            // Only when the values differ does fetcher.d.c(current) run, continued on fetcher.b
            // with a MultiCallback over the fetcher.
            return isDifferent ? fetcher.d.c(current).i(fetcher.b, new MultiCallback(fetcher)) : s6.l_2.e(Boolean.FALSE);
        } else return s6.l_2.e(Boolean.FALSE);
    }

