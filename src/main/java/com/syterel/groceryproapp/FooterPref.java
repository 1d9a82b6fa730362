/*
 * Adds a footer row to a preference screen whose layout holds two link views. Binding the row
 * gives each link a click handler that reads a URL from a string resource and starts a view intent
 * for it, which an installed app such as a browser handles.
 */
package com.syterel.groceryproapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

/**
 * The last row of the settings: links to the terms of service and the privacy policy.
 */
public final class FooterPref extends Preference {

    public FooterPref(final Context context) {
        super(context);
        setLayoutResource(R.layout.preference_footer);
        // Not selectable, so tapping the row itself does nothing; only the two link views inside
        // it react.
        setSelectable(false);
    }

    @Override
    public void onBindViewHolder(final PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        holder.findViewById(R.id.terms_link).setOnClickListener(v -> open(R.string.tos_url));
        holder.findViewById(R.id.privacy_link).setOnClickListener(v -> open(R.string.pp_url));
    }

    private void open(final int urlId) {
        final Context context = getContext();
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(urlId))));
    }
}
