// Cut from src/main/java/com/syterel/groceryproapp/SettingsFragment.java: PreferenceFragmentCompat.setPreferenceScreen(screen) inlined (PreferenceManager internals); replaced by that public call
        final PreferenceGroup current = p0.e;
        /**
         * Passing the same screen again leaves changed false, so no flag is set and nothing is
         * posted.
         */
        boolean changed = false;
        // The preference screen is replaced only when it is a different instance; the previous one
        // is detached first.
        if (screen != current) {
            if (current != null) {
                // B() runs on the old group while it is still current, before the reference is
                // replaced.
                current.B();
            }
            p0.e = screen;
            changed = true;
        }
        if (changed) {
            r0 = true;
            // The bind message is posted only when none is already pending, so repeated calls
            // queue a single rebind.
            if (s0 && !u0.hasMessages(1)) {
                u0.obtainMessage(1).sendToTarget();
            }
        }
