package app.view;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of ManageSharing's content, under the names its callers use.
 */
public final class ScreenViews {
    public final ConstraintLayout container;
    public final Button actionButton;
    public final TextView emptyMessage;
    public final TextView loadingText;
    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;
    public final TextView sharedList;
    /**
     * The empty message and the list header again, under the other names callers use.
     */
    public final TextView emptyText;
    public final TextView listHeader;
    /**
     * The loading text, the user list and the list header under the names DialogRunnable uses.
     */
    public final TextView waitingText;
    public final RecyclerView userList;
    public final TextView hintText;

    /**
     * Stores the seven views as given for direct access.
     */
    public ScreenViews(ConstraintLayout container, Button actionButton, TextView emptyMessage, TextView loadingText, ProgressBar progressBar, RecyclerView recyclerView, TextView sharedList) {
        this.container = container;
        this.actionButton = actionButton;
        this.emptyMessage = emptyMessage;
        this.loadingText = loadingText;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.sharedList = sharedList;
        this.emptyText = emptyMessage;
        this.listHeader = sharedList;
        this.waitingText = loadingText;
        this.userList = recyclerView;
        this.hintText = sharedList;
    }
}
