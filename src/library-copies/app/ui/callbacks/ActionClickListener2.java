// Cut from src/main/java/app/ui/callbacks/ActionClickListener2.java: kind 2: AlertDialog.Builder/AlertController internals inlined; replaced by AlertDialog.Builder calls
                    // warn about existing data before continuing
                    int i2 = androidx.appcompat.app.a_2.c(activity, 0);
                    Context context = new ContextThemeWrapper(activity, androidx.appcompat.app.a_2.c(activity, i2));
                    AlertController.b_2 dialogBuilder = new AlertController.b_2(context);
                    dialogBuilder.e = context.getText(R.string.has_data_err);
                    dialogBuilder.g = context.getText(R.string.has_data_err_msg);
                    dialogBuilder.l = false;
                    dialogBuilder.c = R.drawable.ic_baseline_warning_24px;

                    /**
                     * The "no" label and its listener go into fields j and k, and the "yes" pair
                     * goes into h and i further down.
                     */
                    DismissClickListener dismiss = DismissClickListener.DISMISS_ITEM;
                    dialogBuilder.j = context.getText(R.string.no);
                    dialogBuilder.k = dismiss;

                    /**
                     * The yes choice is wired to a ConfirmListener built around confirm.
                     */
                    ConfirmListener yesListener = new ConfirmListener(confirm);
                    dialogBuilder.h = context.getText(R.string.yes);
                    dialogBuilder.i = yesListener;

                    androidx.appcompat.app.a_2 mDialog = new androidx.appcompat.app.a_2(context, i2);
                    /**
                     * The builder's fields are copied onto mDialog.v before the cancel and
                     * listener settings and before show.
                     */
                    dialogBuilder.a(mDialog.v);
                    mDialog.setCancelable(dialogBuilder.l);
                    if (dialogBuilder.l) {
                        mDialog.setCanceledOnTouchOutside(true);
                    }
                    /**
                     * The cancel listener is cleared, the dismiss listener comes from field m, and
                     * a key listener is installed only when field n is non-null.
                     */
                    mDialog.setOnCancelListener(null);
                    mDialog.setOnDismissListener(dialogBuilder.m);
                    DialogInterface.OnKeyListener onKeyListener = dialogBuilder.n;
                    if (onKeyListener != null) {
                        mDialog.setOnKeyListener(onKeyListener);
                    }
                    mDialog.show();
