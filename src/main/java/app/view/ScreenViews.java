/*
 * Holds seven views of one screen, each passed to the constructor and kept unchanged in a public
 * final field, with no null checks, so callers read them directly.
 */
package app.view;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of ManageSharing's content (the view "content" of activity_manage_sharing).
 */
public final class ScreenViews {
    public final ConstraintLayout container;
    public final Button actionButton;
    public final TextView emptyMessage;
    public final TextView loadingText;
    public final ProgressBar progressBar;
    public final RecyclerView userList;
    /** The header above the list of e-mails. */
    public final TextView sharedList;

    /**
     * Arguments follow the order in which the fields are declared, and each one is stored in the
     * field of the same name.
     */
    public ScreenViews(ConstraintLayout container, Button actionButton, TextView emptyMessage, TextView loadingText, ProgressBar progressBar, RecyclerView userList, TextView sharedList) {
        this.container = container;
        this.actionButton = actionButton;
        this.emptyMessage = emptyMessage;
        this.loadingText = loadingText;
        this.progressBar = progressBar;
        this.userList = userList;
        this.sharedList = sharedList;
    }
}
