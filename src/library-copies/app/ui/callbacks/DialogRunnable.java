// Cut from src/main/java/app/ui/callbacks/DialogRunnable.java: tag 5 (FirebaseUI fragment dismiss) and other tags (Firestore SQLite schema); reached only from library code
        } else if (tag == 5) {
            final y3.g fragment = (y3.g) target;
            int i = y3.g.A0;
            fragment.Z0();
        } else {
            ((a9.t0_2) target).a.execSQL("CREATE TABLE collection_parents (collection_id TEXT, parent TEXT, PRIMARY KEY(collection_id, parent))");
        }
