// Stand-in for Firebase Auth (not served here): local accounts kept in the app's SharedPreferences.
// Mails (verification, password reset) are recorded in getSentMails(), not sent.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps accounts on the device in SharedPreferences instead of on a server, and every Task it
 * returns is already complete when handed back, whereas the real FirebaseAuth completes its tasks
 * later, after a network call; auth-state callbacks are still posted to the main thread.
 */
public class FirebaseAuth
{
    public interface AuthStateListener
    {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    /** A mail the stand-in would have sent; kind is VERIFY_EMAIL or PASSWORD_RESET. */
    public static final class SentMail
    {
        public final String kind;
        public final String email;
        public final String code;
        final String uid;
        boolean used;

        SentMail(String kind, String email, String code, String uid)
        {
            this.kind = kind;
            this.email = email;
            this.code = code;
            this.uid = uid;
        }
    }

    private static FirebaseApp instanceApp;
    private static FirebaseAuth instance;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final SharedPreferences prefs;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, FirebaseUser> users = new LinkedHashMap<>();
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private final List<SentMail> mails = new ArrayList<>();
    private FirebaseUser current;

    public static synchronized FirebaseAuth getInstance()
    {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instanceApp != app)
        {
            instance = new FirebaseAuth(app.getApplicationContext());
            instanceApp = app;
        }
        return instance;
    }

    private FirebaseAuth(Context context)
    {
        prefs = context.getSharedPreferences("com.google.firebase.auth.standin", Context.MODE_PRIVATE);
        load();
    }

    public synchronized FirebaseUser getCurrentUser()
    {
        return current;
    }

    public void addAuthStateListener(AuthStateListener listener)
    {
        listeners.add(listener);
        deliver(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener)
    {
        listeners.remove(listener);
    }

    public synchronized Task<AuthResult> signInAnonymously()
    {
        if (current == null || !current.isAnonymous())
        {
            FirebaseUser user = new FirebaseUser(this, newUid(), null, null, false);
            users.put(user.getUid(), user);
            setCurrent(user);
        }
        return Tasks.forResult(result(current));
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password)
    {
        String mail = normalise(email);
        FirebaseAuthException error = checkNewAccount(mail, password);
        if (error != null)
        {
            return Tasks.forException(error);
        }
        String uid = newUid();
        FirebaseUser user = new FirebaseUser(this, uid, mail, hash(uid, password), false);
        users.put(uid, user);
        setCurrent(user);
        return Tasks.forResult(result(user));
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password)
    {
        FirebaseUser user = findByEmail(normalise(email));
        if (user == null)
        {
            // Failures here and elsewhere are plain FirebaseAuthException objects, whereas the
            // real library throws subclasses such as FirebaseAuthInvalidUserException and
            // FirebaseAuthInvalidCredentialsException, so instanceof checks on those subclasses
            // never match in this stub.
            return Tasks.forException(new FirebaseAuthException("ERROR_USER_NOT_FOUND",
                    "There is no user record corresponding to this identifier."));
        }
        if (!hash(user.getUid(), password).equals(user.passwordHash))
        {
            return Tasks.forException(new FirebaseAuthException("ERROR_WRONG_PASSWORD",
                    "The password is invalid or the user does not have a password."));
        }
        setCurrent(user);
        return Tasks.forResult(result(user));
    }

    public synchronized void signOut()
    {
        setCurrent(null);
    }

    public synchronized Task<Void> sendPasswordResetEmail(String email)
    {
        FirebaseUser user = findByEmail(normalise(email));
        if (user == null)
        {
            return Tasks.forException(new FirebaseAuthException("ERROR_USER_NOT_FOUND",
                    "There is no user record corresponding to this identifier."));
        }
        mails.add(new SentMail("PASSWORD_RESET", user.getEmail(), newUid(), user.getUid()));
        return Tasks.forResult(null);
    }

    /** Applies the code of a recorded verification mail, as following its link would. */
    public synchronized Task<Void> applyActionCode(String code)
    {
        SentMail mail = takeMail(code, "VERIFY_EMAIL");
        FirebaseUser user = mail == null ? null : users.get(mail.uid);
        if (user == null)
        {
            return Tasks.forException(new FirebaseAuthException("ERROR_INVALID_ACTION_CODE", "The action code is invalid."));
        }
        user.emailVerified = true;
        save();
        notifyListeners();
        return Tasks.forResult(null);
    }

    /** The mails recorded so far, oldest first. */
    public synchronized List<SentMail> getSentMails()
    {
        return Collections.unmodifiableList(new ArrayList<>(mails));
    }

    // ---- called by FirebaseUser ----

    synchronized Task<Void> sendVerification(FirebaseUser user)
    {
        if (!users.containsKey(user.getUid()) || user.getEmail() == null)
        {
            return Tasks.forException(new FirebaseAuthException("ERROR_INVALID_RECIPIENT_EMAIL", "The user has no e-mail address."));
        }
        mails.add(new SentMail("VERIFY_EMAIL", user.getEmail(), newUid(), user.getUid()));
        return Tasks.forResult(null);
    }

    synchronized Task<AuthResult> link(FirebaseUser user, AuthCredential credential)
    {
        if (!user.isAnonymous())
        {
            return Tasks.forException(new FirebaseAuthException("ERROR_PROVIDER_ALREADY_LINKED",
                    "User has already been linked to the given provider."));
        }
        String mail = normalise(credential.email);
        FirebaseAuthException error = checkNewAccount(mail, credential.password);
        if (error != null)
        {
            return Tasks.forException(error);
        }
        user.email = mail;
        user.passwordHash = hash(user.getUid(), credential.password);
        save();
        notifyListeners();
        return Tasks.forResult(result(user));
    }

    /**
     * Deletion never demands a recent sign-in here, unlike the real library, whose user deletion
     * can fail with ERROR_REQUIRES_RECENT_LOGIN.
     */
    synchronized Task<Void> delete(FirebaseUser user)
    {
        if (users.remove(user.getUid()) == null)
        {
            return Tasks.forException(new FirebaseAuthException("ERROR_USER_NOT_FOUND",
                    "There is no user record corresponding to this identifier."));
        }
        if (current == user)
        {
            setCurrent(null);
        } else
        {
            save();
        }
        return Tasks.forResult(null);
    }

    synchronized boolean exists(FirebaseUser user)
    {
        return users.get(user.getUid()) == user;
    }

    // ---- internals ----

    private void setCurrent(FirebaseUser user)
    {
        FirebaseUser old = current;
        current = user;
        // An anonymous account nobody is signed in to can never be reached again.
        if (old != null && old != user && old.isAnonymous())
        {
            users.remove(old.getUid());
        }
        save();
        notifyListeners();
    }

    private void notifyListeners()
    {
        for (AuthStateListener listener : listeners)
        {
            deliver(listener);
        }
    }

    private void deliver(AuthStateListener listener)
    {
        main.post(() -> {
            if (listeners.contains(listener))
            {
                listener.onAuthStateChanged(this);
            }
        });
    }

    private FirebaseAuthException checkNewAccount(String email, String password)
    {
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
        {
            return new FirebaseAuthException("ERROR_INVALID_EMAIL", "The email address is badly formatted.");
        }
        if (password == null || password.length() < 6)
        {
            return weakPassword();
        }
        if (findByEmail(email) != null)
        {
            return new FirebaseAuthException("ERROR_EMAIL_ALREADY_IN_USE",
                    "The email address is already in use by another account.");
        }
        return null;
    }

    private static FirebaseAuthException weakPassword()
    {
        return new FirebaseAuthException("ERROR_WEAK_PASSWORD", "The password must be 6 characters long or more.");
    }

    private SentMail takeMail(String code, String kind)
    {
        for (SentMail mail : mails)
        {
            if (!mail.used && mail.kind.equals(kind) && mail.code.equals(code))
            {
                mail.used = true;
                return mail;
            }
        }
        return null;
    }

    private FirebaseUser findByEmail(String email)
    {
        for (FirebaseUser user : users.values())
        {
            if (email != null && email.equals(user.getEmail()))
            {
                return user;
            }
        }
        return null;
    }

    private static AuthResult result(FirebaseUser user)
    {
        return () -> user;
    }

    private static String normalise(String email)
    {
        return email == null ? null : email.trim().toLowerCase(Locale.ROOT);
    }

    private static String newUid()
    {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 28; i++)
        {
            b.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
        }
        return b.toString();
    }

    private static String hash(String uid, String password)
    {
        try
        {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((uid + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte d : digest)
            {
                b.append(String.format("%02x", d));
            }
            return b.toString();
        } catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private void save()
    {
        try
        {
            JSONArray list = new JSONArray();
            for (FirebaseUser user : users.values())
            {
                list.put(new JSONObject().put("uid", user.getUid()).put("email", user.email)
                        .put("hash", user.passwordHash).put("verified", user.emailVerified));
            }
            JSONObject state = new JSONObject().put("users", list)
                    .put("current", current == null ? null : current.getUid());
            prefs.edit().putString("state", state.toString()).apply();
        } catch (JSONException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private void load()
    {
        String text = prefs.getString("state", null);
        if (text == null)
        {
            return;
        }
        try
        {
            JSONObject state = new JSONObject(text);
            JSONArray list = state.getJSONArray("users");
            for (int i = 0; i < list.length(); i++)
            {
                JSONObject o = list.getJSONObject(i);
                FirebaseUser user = new FirebaseUser(this, o.getString("uid"), o.optString("email", null),
                        o.optString("hash", null), o.optBoolean("verified"));
                users.put(user.getUid(), user);
            }
            current = users.get(state.optString("current", ""));
        } catch (JSONException e)
        {
            users.clear();
            current = null;
        }
    }
}
