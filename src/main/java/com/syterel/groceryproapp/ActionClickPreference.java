package com.syterel.groceryproapp;

import android.content.Context;
import android.widget.Button;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.ui.callbacks.MultiActionClickListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A settings row with a button at its end: the button shows actionText and a click on it runs
 * onActionClick (through MultiActionClickListener kind 1).
 */
public final class ActionClickPreference extends Preference {
    public String actionText = "";
    /**
     * The default does nothing, so the button is inert until a caller sets this.
     */
    public Function0<Unit> onActionClick = () -> Unit.INSTANCE;

    public ActionClickPreference(final Context context) {
        super(context);
        setLayoutResource(R.layout.preference_action);
    }

    @Override
    public void onBindViewHolder(final PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // preference_action must contain action_button, or setText fails on a null.
        final Button button = (Button) holder.findViewById(R.id.action_button);
        // actionText is read only here, so a change shows once the row is bound again.
        button.setText(actionText);
        button.setOnClickListener(new MultiActionClickListener(this, 1));
    }
}
