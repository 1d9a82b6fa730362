// Cut from src/main/java/app/ui/callbacks/PasswordEmailSentDialog.java: AlertDialog.Builder/AlertController internals inlined; replaced by AlertDialog.Builder calls
        final int theme = androidx.appcompat.app.a_2.c(settings, 0);
        final Context context;
        final AlertController.b_2 params = new AlertController.b_2(context = new ContextThemeWrapper(settings,
                androidx.appcompat.app.a_2.c(settings, theme)));
        params.e = context.getText(R.string.email_sent);
        params.g = message;
        /**
         * With cancelable false, setCancelable below gets false and the touch-outside branch never
         * runs, so back presses and outside taps do not close the email-sent dialog.
         */
        params.l = false;
        final SecondaryDismissListener dismissListener = SecondaryDismissListener.INSTANCE;
        params.h = context.getText(android.R.string.ok);
        params.i = dismissListener;
        final androidx.appcompat.app.a_2 create = new androidx.appcompat.app.a_2(context, theme);
        params.a(create.v);
        create.setCancelable(params.l);
        if (params.l) {
            create.setCanceledOnTouchOutside(true);
        }
        create.setOnCancelListener(null);
        create.setOnDismissListener(params.m);
        final DialogInterface.OnKeyListener keyListener = params.n;
        /**
         * The key listener is set only when one was supplied; otherwise the dialog keeps its
         * default key handling.
         */
        if (keyListener != null) {
            create.setOnKeyListener(keyListener);
        }
        /**
         * Shown last, after cancelability and listeners are applied, so it appears with them in
         * place.
         */
        create.show();
