// Cut from src/main/java/app/ui/callbacks/MultiTaskRunnable2.java: tags 2-4 and other tags: FirebaseUI field focus, Firestore SQLite schema and stream backoff restart; reached only from library code
        } else if (tag == 2) {
            int i = com.firebase.ui.auth.ui.email.g.C0;
            ((View) target).requestFocus();
        } else if (tag == 3) {
            final a9.t0_2 schema = (a9.t0_2) target;
            schema.a.execSQL("CREATE TABLE bundles (bundle_id TEXT PRIMARY KEY, create_time_seconds INTEGER, create_time_nanos INTEGER, schema_version INTEGER, total_documents INTEGER, total_bytes INTEGER)");
            schema.a.execSQL("CREATE TABLE named_queries (name TEXT PRIMARY KEY, read_time_seconds INTEGER, read_time_nanos INTEGER, bundled_query_proto BLOB)");
        } else {
            final e9.a_2 stream = (e9.a_2) target;
            e9.u_2 state = stream.i;
            // This must only run while the stream is in backoff; the stream is set to Initial
            // before g() restarts it.
            t7.e_2.l(state == e9.u_2.Backoff, "State should still be backoff but was %s", state);
            stream.i = e9.u_2.Initial;
            stream.g();
            // Checks that g() really started the stream.
            t7.e_2.l(stream.d(), "Stream should have started");
        }
