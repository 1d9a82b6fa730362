// Cut from src/main/java/app/ui/callbacks/DeferredTaskRunnable.java: default kind: Firestore timed task (f9.i_2) records its run time; no app code constructs it
            default: {
                // Record the run time, then run the action.
                final f9.i_2 t = (f9.i_2) first;
                Runnable action = (Runnable) second;
                // A null target throws before the time is stored or the action runs.
                Objects.requireNonNull(t);
                // The timestamp is stored before the action runs, so it is recorded even if the
                // action throws.
                t.g = new Date().getTime();
                action.run();
                break;
            }
