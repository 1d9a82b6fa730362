/*
 * Shows the sign-in screen and wires its back, log-in and create-account buttons to listener
 * objects built with this activity and a number. It also holds two launchers that start other
 * activities and pass their results to callback objects. The launchers are created in field
 * initializers, so they are registered while the activity is being constructed, before it starts,
 * as the activity result API requires.
 */
package com.syterel.groceryproapp;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import app.ui.callbacks.ActionClickListener;
import app.ui.callbacks.ActionClickListener2;
import app.ui.callbacks.CallbackAdapter;
import app.ui.callbacks.ClickDispatcher;
import app.ui.callbacks.MultiCallbackAdapter;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;


/**
 * Activity to handle sign in and account creation.
 */
public final class SignInActivity extends AppCompatActivity {
    public final ActivityResultLauncher<Intent> signInResultLauncher = registerForActivityResult(new StartActivityForResult(), new MultiCallbackAdapter(this));
    public final ActivityResultLauncher<Intent> accountResultLauncher = registerForActivityResult(new StartActivityForResult(), (ActivityResultCallback) new CallbackAdapter(this, 4));

    @Override
    public void onCreate(final Bundle saved) {
        super.onCreate(saved);
        setContentView(R.layout.activity_sign_in);
        // The buttons are looked up only after setContentView; any id missing from
        // activity_sign_in yields null, and the setOnClickListener call below would then throw.
        final ImageButton backButton = findViewById(R.id.go_back);
        final Button loginButton = findViewById(R.id.log_in);
        final Button createAccountButton = findViewById(R.id.create_account);
        backButton.setOnClickListener(new ClickDispatcher(this, 1));
        loginButton.setOnClickListener(new ActionClickListener2(this, 2));
        createAccountButton.setOnClickListener(new ActionClickListener(this, 3));
    }
}
