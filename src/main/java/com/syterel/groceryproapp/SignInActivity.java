package com.syterel.groceryproapp;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.activity.result.ActivityResultLauncher;

import app.ui.callbacks.ActionClickListener;
import app.ui.callbacks.ActionClickListener2;
import app.ui.callbacks.CallbackAdapter;
import app.ui.callbacks.ClickDispatcher;
import app.ui.callbacks.MultiCallbackAdapter;

import d.f_2;

import f.j_2;

/**
 * Activity to handle sign in and account creation.
 */
public final class SignInActivity extends j_2 {
    public static final int DEFAULT_STATE;
    static {
        DEFAULT_STATE = 0;
    }

    /**
     * Both launchers are created as field initialisers, so they are registered before the activity
     * is created.
     */
    public final ActivityResultLauncher<Intent> signInResultLauncher = g0(new f_2(), new MultiCallbackAdapter(this));
    public final ActivityResultLauncher<Intent> accountResultLauncher = g0(new f_2(), new CallbackAdapter(this, 4));

    @Override
    public void onCreate(final Bundle saved) {
        super.onCreate(saved);
        setContentView(R.layout.activity_sign_in);
        final ImageButton backButton = findViewById(R.id.go_back);
        final Button loginButton = findViewById(R.id.log_in);
        final Button signInAfterCreateButton = findViewById(R.id.create_account);
        // Each button gets a listener bound to this activity; the number selects which action it
        // runs.
        backButton.setOnClickListener(new ClickDispatcher(this, 1));
        loginButton.setOnClickListener(new ActionClickListener2(this, 2));
        signInAfterCreateButton.setOnClickListener(new ActionClickListener(this, 3));
    }
}
