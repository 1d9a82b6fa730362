// Cut from src/main/java/app/ui/callbacks/FetchCompletionHandler.java: f(): Remote Config fetch-status continuation (ConfigFetchHandler); no app code reaches it
    @Override
    public Object f(s6.i_2 resultTask) {
        com.google.firebase.remoteconfig.internal.a_2 handler = (com.google.firebase.remoteconfig.internal.a_2) fetchHandler;
        Date date = (Date) fetchTime;

        final int[] SUCCESSFUL_FETCH_RESPONSE_CODES = com.google.firebase.remoteconfig.internal.a_2.j;

        Objects.requireNonNull(handler);
        // When r() returns true, the status is written as -1 together with the fetch time taken
        // from date; otherwise the outcome depends on the exception returned by m().
        if (resultTask.r()) {
            com.google.firebase.remoteconfig.internal.b_2 storage = handler.g;
            synchronized (storage.b) {
                // Both keys go through one editor and one apply(), so the status and the time are
                // committed as a single batch.
                storage.a.edit().putInt("last_fetch_status", -1).putLong("last_fetch_time_in_millis", date.getTime()).apply();
            }
        } else {
            Exception exception = resultTask.m();
            // A null exception leaves every stored value unchanged.
            if (exception != null) {
                // An s9.e_2 exception stores status 2, and any other exception stores status 1;
                // neither branch updates last_fetch_time_in_millis.
                if (exception instanceof s9.e_2) {
                    com.google.firebase.remoteconfig.internal.b_2 storage = handler.g;
                    synchronized (storage.b) {
                        storage.a.edit().putInt("last_fetch_status", 2).apply();
                    }
                } else {
                    com.google.firebase.remoteconfig.internal.b_2 storage = handler.g;
                    synchronized (storage.b) {
                        storage.a.edit().putInt("last_fetch_status", 1).apply();
                    }
                }
            }
        }

        // The same task object is returned, so continuations chained after this one see the
        // original result.
        return resultTask;
    }
