/*
 * Inflates the subscriptions layout and looks up its views once, in two nested holders: Content
 * for the status texts and the offer, and Plans for the two plan cards with their descriptions and
 * prices. The constructor finds the toolbar, the progress bar and the two group roots from the
 * layout root. Each holder then finds its own children under the view it is given. A missing id
 * throws at inflate time with its resource name, and a view of the wrong type throws
 * ClassCastException where its field is assigned.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.card.MaterialCardView;
import com.syterel.groceryproapp.R;

/**
 * Views of activity_manage_subscriptions: the status and offer views (content) and the two plan
 * cards (plans) that CallbackAdapter and ListenerAdapter fill.
 */
public final class ManageSubscriptionsBinding {
    private final CoordinatorLayout rootView;
    public final Toolbar toolbar;
    public final ProgressBar progressBar;
    public final Content content;
    public final Plans plans;

    private ManageSubscriptionsBinding(final CoordinatorLayout root) {
        this.rootView = root;
        this.toolbar = required(root, R.id.toolbar);
        this.progressBar = required(root, R.id.progress_bar);
        this.content = new Content(required(root, R.id.content));
        // Plans is rooted at the view with id subscribe_options, the same id Content stores as
        // subscribeOptions; the cards are looked up only inside that view.
        this.plans = new Plans(required(root, R.id.subscribe_options));
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static ManageSubscriptionsBinding inflate(final LayoutInflater inflater) {
        return new ManageSubscriptionsBinding((CoordinatorLayout) inflater.inflate(R.layout.activity_manage_subscriptions, null, false));
    }

    /** What the user holds (status views) and the offer around the plan cards. */
    public static final class Content {
        public final TextView statusHeader;
        public final TextView premiumStatus;
        public final TextView adFreeStatus;
        public final TextView gracePeriodText;
        public final TextView subscribeHeader;
        public final LinearLayout subscribeOptions;
        public final TextView subscribeFooter;

        /**
         * Package-private, so it is built only by the outer constructor, which passes it the
         * content view.
         */
        Content(final View content) {
            this.statusHeader = required(content, R.id.status_header);
            this.premiumStatus = required(content, R.id.premium_status);
            this.adFreeStatus = required(content, R.id.ad_free_status);
            this.gracePeriodText = required(content, R.id.grace_period_text);
            this.subscribeHeader = required(content, R.id.subscribe_header);
            // Typed as LinearLayout, so the layout's subscribe_options view must be one or this
            // assignment throws.
            this.subscribeOptions = required(content, R.id.subscribe_options);
            this.subscribeFooter = required(content, R.id.subscribe_footer);
        }
    }

    /** The premium and ad-free cards; a click on a card buys or manages that plan. */
    public static final class Plans {
        public final MaterialCardView premiumCard;
        public final TextView premiumDescription;
        public final TextView premiumPrice;
        public final MaterialCardView adFreeCard;
        public final TextView adFreeDescription;
        public final TextView adFreePrice;

        Plans(final View options) {
            this.premiumCard = required(options, R.id.premium_card);
            this.premiumDescription = required(options, R.id.premium_description);
            this.premiumPrice = required(options, R.id.premium_price);
            this.adFreeCard = required(options, R.id.ad_free_card);
            this.adFreeDescription = required(options, R.id.ad_free_description);
            this.adFreePrice = required(options, R.id.ad_free_price);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T required(final View parent, final int id) {
        final View v = parent.findViewById(id);
        if (v == null) {
            throw new NullPointerException("Missing required view with ID: " + parent.getResources().getResourceName(id));
        }
        return (T) v;
    }
}
