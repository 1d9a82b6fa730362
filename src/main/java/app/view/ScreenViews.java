package app.view;

import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import support.PageListener;
import support.WebHost;

/**
 * Fields are typed Object so either constructor can fill them with different kinds of values.
 */
public final class ScreenViews {
    public final Object container;
    public final Object actionButton;
    public final Object titleView;
    public final Object subtitleView;
    public final Object progressBar;
    public final Object listView;
    public final Object footerView;

    /**
     * In this form the fields hold the web host, web view, a list, a map, a value string and an
     * empty footer, not the named views.
     */
    public ScreenViews(final WebHost host, final WebView webView, final String label, final String value, final PageListener list) {
        super();
        this.titleView =  new ArrayList();
        this.subtitleView =  new HashMap();
        this.container =  host;
        this.actionButton =  webView;
        this.listView =  list;
        this.progressBar =  value;
        this.footerView =  "";
    }
    /**
     * Stores the seven views as given for direct access.
     */
    public ScreenViews(ConstraintLayout container, Button actionButton, TextView titleView, TextView subtitleView, ProgressBar progressBar, RecyclerView listView, TextView footerView) {
        this.container = container;
        this.actionButton = actionButton;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.progressBar = progressBar;
        this.listView = listView;
        this.footerView = footerView;
    }
}
