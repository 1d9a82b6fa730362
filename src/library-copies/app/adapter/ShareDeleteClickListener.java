/*
 * Builds and shows a themed stop-sharing confirmation: the stop_sharing button runs the given
 * action through a RunnableDismissListener, while the platform cancel button gets an
 * IngredientConfirmListener.
 */
import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.a_2;
        final int s = a_2.c(c, 0);
        final Context themed;
        final AlertController.b_2 builder = new AlertController.b_2(
                themed = new ContextThemeWrapper(c, a_2.c(c, s)));
        builder.g = message;
        /**
         * l is false, so the dialog is not cancelable and the setCanceledOnTouchOutside branch
         * below is skipped.
         */
        builder.l = false;
        final RunnableDismissListener ok = new RunnableDismissListener(action);
        builder.h = themed.getText(R.string.stop_sharing);
        builder.i = ok;
        final IngredientConfirmListener clickListener = new IngredientConfirmListener(null, 1);
        builder.j = themed.getText(android.R.string.cancel);
        builder.k = clickListener;
        final a_2 d = new a_2(themed, s);
        builder.a(d.v);
        d.setCancelable(builder.l);
        if (builder.l) {
            d.setCanceledOnTouchOutside(true);
        }
        /**
         * No cancel listener is set; the dismiss listener comes from builder.m, and the key
         * listener from builder.n only when it is non-null.
         */
        d.setOnCancelListener(null);
        d.setOnDismissListener(builder.m);
        final DialogInterface.OnKeyListener onKeyListener = builder.n;
        if (onKeyListener != null) {
            d.setOnKeyListener(onKeyListener);
        }
        d.show();
