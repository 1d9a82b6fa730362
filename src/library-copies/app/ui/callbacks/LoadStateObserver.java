// Cut from src/main/java/app/ui/callbacks/LoadStateObserver.java: AlertDialog.Builder/AlertController internals inlined; replaced by AlertDialog.Builder calls
                int i2 = androidx.appcompat.app.a_2.c(a, 0);
                Context context = new ContextThemeWrapper(a, androidx.appcompat.app.a_2.c(a, i2));
                AlertController.b_2 dialogBuilder = new AlertController.b_2(context);
                dialogBuilder.e = err;
                dialogBuilder.g = message;
                dialogBuilder.l = false;
                dialogBuilder.c = R.drawable.ic_baseline_warning_24px;
                /**
                 * The OK label comes from the platform's android.R.string.ok, and its listener is
                 * an OkClickListener built with null.
                 */
                OkClickListener okListener = new OkClickListener(null);
                dialogBuilder.h = context.getText(android.R.string.ok);
                dialogBuilder.i = okListener;
                androidx.appcompat.app.a_2 dialog = new androidx.appcompat.app.a_2(context, i2);
                /**
                 * The builder's fields are applied to dialog.v before the cancel settings and
                 * before show.
                 */
                dialogBuilder.a(dialog.v);
                dialog.setCancelable(dialogBuilder.l);
                if (dialogBuilder.l) {
                    dialog.setCanceledOnTouchOutside(true);
                }
                /**
                 * The cancel listener is cleared, the dismiss listener is taken from m, and a key
                 * listener is set only when n is non-null.
                 */
                dialog.setOnCancelListener(null);
                dialog.setOnDismissListener(dialogBuilder.m);
                DialogInterface.OnKeyListener onKeyListener = dialogBuilder.n;
                if (onKeyListener != null) {
                    dialog.setOnKeyListener(onKeyListener);
                }
                dialog.show();
