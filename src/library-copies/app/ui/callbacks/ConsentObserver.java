// Cut from src/main/java/app/ui/callbacks/ConsentObserver.java: FirebaseAnalytics.setAnalyticsCollectionEnabled inlined (measurement executor)
                    analytics.a.execute(collectionTask);
// Cut from src/main/java/app/ui/callbacks/ConsentObserver.java: FirebaseAnalytics.setAnalyticsCollectionEnabled(true) inlined
                        analytics = FirebaseAnalytics.getInstance(as).a;
                        Objects.requireNonNull(analytics);
                        /**
                         * TRUE turns collection on. The task is only built here and runs once it
                         * is handed to the executor.
                         */
                        collectionTask = new g6.h1_2(analytics, Boolean.TRUE);
// Cut from src/main/java/app/ui/callbacks/ConsentObserver.java: FirebaseAnalytics.setAnalyticsCollectionEnabled(false) inlined
                        analytics = FirebaseAnalytics.getInstance(as).a;
                        Objects.requireNonNull(analytics);
                        /**
                         * This branch builds the same task type with FALSE.
                         */
                        collectionTask = new g6.h1_2(analytics, Boolean.FALSE);
// Cut from src/main/java/app/ui/callbacks/ConsentObserver.java: locals of the inlined setAnalyticsCollectionEnabled
                    final g6.d2_2 analytics;
                    /**
                     * Both locals are declared without a value, so every branch that reaches
                     * execute must assign both.
                     */
                    final g6.h1_2 collectionTask;
