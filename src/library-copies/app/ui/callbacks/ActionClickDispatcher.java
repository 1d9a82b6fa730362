// Cut from src/main/java/app/ui/callbacks/ActionClickDispatcher.java: default kind: FirebaseUI SubmitConfirmationCodeFragment resend-code click (y3.g); no app code constructs it
        default: {
            final y3.g mp = (y3.g) target;
            // mp must be a y3.g, or the cast throws.
            mp.r0.L(mp.J0(), mp.s0, true);
            // v0 is hidden and w0 is shown, so only the countdown text is visible while waiting.
            mp.v0.setVisibility(View.GONE);
            mp.w0.setVisibility(View.VISIBLE);
            // The countdown starts at 60 seconds. That value fills the message, and 60 * 1000 =
            // 60000 ms is stored in y0.
            long time = 60;
            String waitMessage =
                    mp.g0(R.string.fui_resend_code_in);
            // The format string must accept one integer argument, here 60.
            waitMessage = String.format(waitMessage, time);
            mp.w0.setText(waitMessage);
            time *= 1000;
            mp.y0 = time;
            // The first tick of q0 is posted after 500 ms.
            mp.p0.postDelayed(mp.q0, 500);
            break;
        }
