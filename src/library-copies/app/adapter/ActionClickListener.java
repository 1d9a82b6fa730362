/*
 * Shows a warning alert for a ConfirmDialog. The title and message come from its titleRes and
 * messageRes, No dismisses through the shared DISMISS_ITEM listener, and Yes hands a
 * DeferredAction wrapping that same ConfirmDialog to a ConfirmClickListener.
 */
import androidx.appcompat.app.AlertDialog;
import dialog.ConfirmClickListener;
import dialog.ConfirmDialog;
import app.dialog.DeferredAction;
import app.ui.callbacks.DismissClickListener;
            default:
                Activity activity = (Activity) this.first;
                ConfirmDialog dialog2 = (ConfirmDialog) this.second;
                /**
                 * Both captured values must be non-null; checkNotNullParameter throws before any
                 * dialog is built.
                 */
                Intrinsics.checkNotNullParameter(activity, "$a");
                Intrinsics.checkNotNullParameter(dialog2, "this$0");
                int title = dialog2.titleRes;
                int text = dialog2.messageRes;
                DeferredAction action = new DeferredAction(dialog2, 0);
                AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);
                builder2.setTitle(title);
                builder2.setMessage(text);
                /**
                 * Not cancelable, so the back key leaves the alert open and only one of its two
                 * buttons closes it.
                 */
                builder2.setCancelable(false);
                builder2.setIcon(R.drawable.ic_baseline_warning_24px);
                DismissClickListener dismiss = DismissClickListener.DISMISS_ITEM;
                builder2.setNegativeButton(R.string.no, dismiss);
                ConfirmClickListener confirm = new ConfirmClickListener(action);
                builder2.setPositiveButton(R.string.yes, confirm);
                builder2.show();
                return;
