/*
 * Dialog button handler whose shared instances only dismiss the dialog they are attached to.
 */
package app.ui.callbacks;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener DISMISS_DEFAULT;
    public static final DismissClickListener DISMISS_ITEM;
    public static final DismissClickListener DISMISS_NUMBER;
    public static final DismissClickListener DISMISS_SETTINGS;
    /**
     * Every kind, including unknown values, reaches a branch that just calls dismiss, so the four
     * shared instances behave the same and differ only by kind.
     */
    public final int kind;

    static {
        // The instances are built once when the class loads and hold no other state, so any number
        // of dialogs can reuse them.
        DISMISS_DEFAULT = new DismissClickListener(0);
        DISMISS_SETTINGS = new DismissClickListener(1);
        DISMISS_NUMBER = new DismissClickListener(2);
        DISMISS_ITEM = new DismissClickListener(3);
    }

    public DismissClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        switch (kind) {
            case 0: {
                dialogInterface.dismiss();
                break;
            }
            case 1: {
                dialogInterface.dismiss();
                break;
            }
            case 2: {
                dialogInterface.dismiss();
                break;
            }
            default: {
                dialogInterface.dismiss();
                break;
            }
        }
    }

}
