// Cut from src/main/java/app/ui/callbacks/AdManager.java: AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, width) inlined (with two unused GMA internals); replaced by that public call
        final AdSize presetSize = AdSize.i;
        final Handler handler = e60.b;
        /**
         * The application context is preferred. The passed context is used only when ac has none.
         */
        final Resources resources = (ac.getApplicationContext() != null ? ac.getApplicationContext() : context).getResources();
        // -1 marks an unreadable screen height; in that case a preset size is used instead of the
        // computed one.
        int round = -1;
        if (resources != null) {
            final DisplayMetrics displayMetrics2 = resources.getDisplayMetrics();
            if (displayMetrics2 != null && resources.getConfiguration() != null) {
                // This gives the height in dp. For example, 2340 px at density 3.0 gives 780 dp.
                round = Math.round(displayMetrics2.heightPixels / displayMetrics2.density);
            }
        }
        AdSize adSize;
        if (round == -1) {
            adSize = AdSize.q;
        }
        else {
            // The banner may use at most 15% of the screen height and never more than 90 dp. A 780
            // dp screen allows 90, a 400 dp screen allows 60.
            final int maxHeight = Math.min(90, Math.round(round * 0.15f));
            int height;
            // Height scales with width within each band. 411 dp gives round(411/320*50)=64, and
            // 728 dp gives 90. Bands between them use fixed heights.
            if (adWidth > 655) {
                height = Math.round(adWidth / 728.0f * 90.0f);
            }
            else if (adWidth > 632) {
                // Widths between the scaled bands get fixed heights. For example, 640 dp gets 81.
                height = 81;
            }
            else if (adWidth > 526) {
                // 600 dp gives round(600/468*60) = 77.
                height = Math.round(adWidth / 468.0f * 60.0f);
            }
            else if (adWidth > 432) {
                height = 68;
            }
            else {
                height = Math.round(adWidth / 320.0f * 50.0f);
            }
            // The result is clamped to at least 50 dp, so a short screen can get a banner taller
            // than the 15% cap.
            adSize = new AdSize(adWidth, Math.max(Math.min(height, maxHeight), 50));
        }
        /**
         * d is set on whichever size was chosen, the preset or the computed one.
         */
        adSize.d = true;
// Cut from src/main/java/app/ui/callbacks/AdManager.java: import of a GMA internal used only by the inlined adaptive-size code
import app.ads.internal.e60;
