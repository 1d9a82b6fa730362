import java.util.Objects;
        } else {
            final f9.d_2 d = (f9.d_2) target;
            final Runnable r = (Runnable) argument;
            Objects.requireNonNull(d);
            // The argument runs before the release, so a waiter on it is freed only after the work
            // ends; if it throws, no release happens.
            r.run();
            d.t.release();
