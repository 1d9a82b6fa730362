// Stand-in screen for FirebaseUI's sign-in flow (FirebaseUI is not served here): e-mail, password and
// "Sign in", built in code. An unknown e-mail makes a new account; with anonymous auto-upgrade the
// anonymous user is linked instead. Returns an IdpResponse as FirebaseUI does.
// Manifest: <activity android:name="com.firebase.ui.auth.StandInSignInActivity" android:exported="false" />
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;

public final class StandInSignInActivity extends Activity
{
    static final String EXTRA_PROVIDERS = "providers";
    static final String EXTRA_LOGO = "logo";
    static final String EXTRA_THEME = "theme";
    static final String EXTRA_TOS_URL = "tosUrl";
    static final String EXTRA_PP_URL = "ppUrl";
    static final String EXTRA_AUTO_UPGRADE = "autoUpgrade";
    static final String EXTRA_PICKER_LAYOUT = "pickerLayout";
    static final String EXTRA_PICKER_EMAIL = "pickerEmail";
    static final String EXTRA_PICKER_GOOGLE = "pickerGoogle";
    static final String EXTRA_PICKER_TOS = "pickerTos";

    /** The form's views, public so a test can fill them in. */
    public EditText emailField;
    public EditText passwordField;
    public Button signInButton;
    public TextView errorText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0)
        {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        int picker = getIntent().getIntExtra(EXTRA_PICKER_LAYOUT, 0);
        if (picker != 0)
        {
            showPicker(picker);
        } else
        {
            showForm();
        }
    }

    /** The app's own picker layout; only its e-mail button leads anywhere here. */
    private void showPicker(int layout)
    {
        setContentView(layout);
        ArrayList<String> providers = getIntent().getStringArrayListExtra(EXTRA_PROVIDERS);
        boolean email = providers == null || providers.isEmpty() || providers.contains(EmailAuthProvider.PROVIDER_ID);
        View emailButton = pickerView(EXTRA_PICKER_EMAIL);
        if (emailButton != null)
        {
            emailButton.setVisibility(email ? View.VISIBLE : View.GONE);
            emailButton.setOnClickListener(v -> showForm());
        }
        View googleButton = pickerView(EXTRA_PICKER_GOOGLE);
        if (googleButton != null)
        {
            // Hidden even when google.com is among the providers, whereas FirebaseUI shows its
            // Google button for a Google provider.
            googleButton.setVisibility(View.GONE);
        }
        View tos = pickerView(EXTRA_PICKER_TOS);
        if (tos instanceof TextView)
        {
            ((TextView) tos).setText(policyText());
        }
    }

    private View pickerView(String extra)
    {
        int id = getIntent().getIntExtra(extra, 0);
        return id == 0 ? null : findViewById(id);
    }

    private void showForm()
    {
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        int logo = getIntent().getIntExtra(EXTRA_LOGO, 0);
        if (logo != 0)
        {
            ImageView image = new ImageView(this);
            image.setImageResource(logo);
            root.addView(image);
        }
        emailField = new EditText(this);
        emailField.setHint("Email");
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        root.addView(emailField);
        passwordField = new EditText(this);
        passwordField.setHint("Password");
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        root.addView(passwordField);
        errorText = new TextView(this);
        errorText.setVisibility(View.GONE);
        root.addView(errorText);
        signInButton = new Button(this);
        signInButton.setText("Sign in");
        signInButton.setOnClickListener(v -> signIn());
        root.addView(signInButton);
        String policy = policyText();
        if (!policy.isEmpty())
        {
            TextView policyView = new TextView(this);
            policyView.setText(policy);
            root.addView(policyView);
        }
        setContentView(root);
    }

    private String policyText()
    {
        String tos = getIntent().getStringExtra(EXTRA_TOS_URL);
        String pp = getIntent().getStringExtra(EXTRA_PP_URL);
        return (tos == null ? "" : "Terms of Service: " + tos + "\n") + (pp == null ? "" : "Privacy Policy: " + pp);
    }

    private void signIn()
    {
        String email = emailField.getText().toString().trim();
        String password = passwordField.getText().toString();
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser user = auth.getCurrentUser();
        errorText.setVisibility(View.GONE);
        signInButton.setEnabled(false);
        if (getIntent().getBooleanExtra(EXTRA_AUTO_UPGRADE, false) && user != null && user.isAnonymous())
        {
            // Keep the anonymous user's uid (and data) by linking the new e-mail account to it.
            user.linkWithCredential(EmailAuthProvider.getCredential(email, password)).addOnCompleteListener(t -> {
                if (isDestroyed())
                {
                    return;
                }
                if (t.isSuccessful())
                {
                    finishWith(RESULT_OK, new IdpResponse(email, true, null));
                } else if ("ERROR_EMAIL_ALREADY_IN_USE".equals(errorCode(t)))
                {
                    // FirebaseUI's merge-conflict response also carries a credential to sign in
                    // with and merge data; this one holds only the e-mail and the error.
                    finishWith(RESULT_CANCELED, new IdpResponse(email, false, new FirebaseUiException(
                            ErrorCodes.ANONYMOUS_UPGRADE_MERGE_CONFLICT, "This account already exists; the anonymous user cannot be upgraded.")));
                } else
                {
                    showError(t);
                }
            });
            return;
        }
        auth.signInWithEmailAndPassword(email, password).addOnCompleteListener(t -> {
            if (isDestroyed())
            {
                return;
            }
            if (t.isSuccessful())
            {
                finishWith(RESULT_OK, new IdpResponse(email, false, null));
            } else if ("ERROR_USER_NOT_FOUND".equals(errorCode(t)))
            {
                // An unknown e-mail gets an account straight from the typed password, with no
                // separate sign-up step asking for a name as FirebaseUI's e-mail flow has.
                auth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(c -> {
                    if (isDestroyed())
                    {
                        return;
                    }
                    if (c.isSuccessful())
                    {
                        finishWith(RESULT_OK, new IdpResponse(email, true, null));
                    } else
                    {
                        showError(c);
                    }
                });
            } else
            {
                showError(t);
            }
        });
    }

    private static String errorCode(Task<AuthResult> task)
    {
        Exception e = task.getException();
        return e instanceof FirebaseAuthException ? ((FirebaseAuthException) e).getErrorCode() : "";
    }

    /** Like FirebaseUI, input mistakes stay on the form; the user may retry or go back. */
    private void showError(Task<AuthResult> task)
    {
        Exception e = task.getException();
        // Shows the exception's raw message, not the worded field errors FirebaseUI shows.
        errorText.setText(e == null ? "Sign-in failed" : e.getMessage());
        errorText.setVisibility(View.VISIBLE);
        signInButton.setEnabled(true);
    }

    private void finishWith(int resultCode, IdpResponse response)
    {
        setResult(resultCode, response.toIntent());
        finish();
    }
}
