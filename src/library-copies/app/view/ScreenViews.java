/*
 * Keeps the host, web view, value and page listener passed in, starting with an empty list, an
 * empty map and an empty footerView string.
 */
import android.webkit.WebView;
import java.util.ArrayList;
import java.util.HashMap;

import support.PageListener;
import support.WebHost;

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
