package app.ui.callbacks;

import android.view.View;

import com.syterel.groceryproapp.AccountSettings;

import java.util.Random;

import databinding.AccountContentBinding;
import databinding.AccountSettingsBinding;

public final class UiUpdateRunnable implements Runnable {

    public final Object target;
    public final int tag;

    public UiUpdateRunnable(Object target, int tag) {
        this.tag = tag;
        this.target = target;
    }

    @Override
    public final void run() {
        // Tag 0 shows the account progress indicator and hides all account details and actions
        // while work is pending.
        if (tag == 0) {
            final AccountSettings settings = (AccountSettings) target;
            int i = AccountSettings.staticId;
            ya.c_2.d(settings, "this$0");
            AccountSettingsBinding binding = settings.binding;
            if (binding == null) {
                ya.c_2.h("binding");
                throw null;
            }
            ((AccountContentBinding) binding.pending).progressBar.setVisibility(View.VISIBLE);
            binding = settings.binding;
            if (binding == null) {
                ya.c_2.h("binding");
                throw null;
            }
            ((AccountContentBinding) binding.pending).nameText.setVisibility(View.INVISIBLE);
            binding = settings.binding;
            if (binding == null) {
                ya.c_2.h("binding");
                throw null;
            }
            ((AccountContentBinding) binding.pending).emailText.setVisibility(View.INVISIBLE);
            binding = settings.binding;
            if (binding == null) {
                ya.c_2.h("binding");
                throw null;
            }
            ((AccountContentBinding) binding.pending).photoView.setVisibility(View.INVISIBLE);
            binding = settings.binding;
            if (binding == null) {
                ya.c_2.h("binding");
                throw null;
            }
            ((AccountContentBinding) binding.pending).photoButton.setVisibility(View.INVISIBLE);
            binding = settings.binding;
            if (binding == null) {
                ya.c_2.h("binding");
                throw null;
            }
            ((AccountContentBinding) binding.pending).signOutButton.setVisibility(View.INVISIBLE);
            binding = settings.binding;
            if (binding == null) {
                ya.c_2.h("binding");
                throw null;
            }
            ((AccountContentBinding) binding.pending).deleteButton.setVisibility(View.INVISIBLE);
        } else if (tag == 1) {
            AdManager adManager = (AdManager) target;
            ya.c_2.d(adManager, "this$0");
            // The consent value is read, but the ad is shown regardless of it.
            AdManager.AdConsent consent = AdManager.consentHelper;
            adManager.showAd();
        } else if (tag == 2) {
            ((x8.n_2) target).remove();
        } else if (tag == 3) {
            ((a9.t0_2) target).a.execSQL("CREATE TABLE remote_documents (path TEXT PRIMARY KEY, contents BLOB)");
        } else if (tag == 4) {
            final e9.a_2 stream = (e9.a_2) target;
            int n = e9.a_2.s;
            // The state is set to Healthy only if the stream is still active when this delayed
            // task runs.
            if (stream.c())
                stream.i = e9.u_2.Healthy;
        } else {
            // rethrows the wrapped exception
            final RuntimeException exception = (RuntimeException) target;
            Random random = f9.m_2.a;
            // Throwing here raises the exception on the thread that runs this runnable, not the
            // thread that created it.
            throw exception;
        }
    }
}
