package com.syterel.groceryproapp

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.dialogs.DialogHelper
import app.grocery.core.AuthViewModel
import app.ui.callbacks.CallbackAdapter2
import app.ui.callbacks.CallbackAdapter3
import app.ui.callbacks.DialogButtonClickListener
import app.ui.callbacks.DialogClickListener
import app.ui.callbacks.MultiActionClickListener
import app.ui.callbacks.NoOpRunnable
import app.ui.callbacks.SettingsClickListener
import app.ui.callbacks.ViewClickDispatcher
import databinding.AccountSettingsBinding

/**
 * The signed-in account: verification and password mails, sign out, delete, list sharing. The work
 * is done by the callbacks in app.ui.callbacks, which read the fields below.
 */
class AccountSettings : AppCompatActivity() {

    lateinit var viewModel: AuthViewModel

    lateinit var binding: AccountSettingsBinding

    /** Uid of the account the delete was confirmed for, kept while the user signs in again; cleared once the delete has been tried. */
    @JvmField var pendingDeleteUid = ""

    /** The lists shown are another user's (set by the user observer). */
    @JvmField var linked = false

    /** Sign-in that confirms the account before it is deleted. */
    @JvmField
    @Suppress("UNCHECKED_CAST")
    val launcher: ActivityResultLauncher<Intent> =
        registerForActivityResult(StartActivityForResult(), CallbackAdapter2(this, 0) as ActivityResultCallback<ActivityResult>)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AccountSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The view model gets the application context, which outlives a recreated activity.
        viewModel = ViewModelProvider(this, AuthViewModel.AuthViewModelFactory(applicationContext)).get(AuthViewModel::class.java)

        val content = binding.content
        content.signInButton.setOnClickListener { startActivity(Intent(this, SignInActivity::class.java)) }
        // Kind 0 picks this screen's branch in each shared listener; other screens use other
        // kinds, such as DialogClickListener kind 1 in EditLists.
        content.verifyEmailButton.setOnClickListener(DialogClickListener(this, 0))
        content.resetPasswordButton.setOnClickListener(ViewClickDispatcher(this, 0))
        content.manageSharingButton.setOnClickListener(MultiActionClickListener(this, 0))
        content.signOutButton.setOnClickListener(SettingsClickListener(this, 0))
        content.deleteAccountButton.setOnClickListener(DialogButtonClickListener(this, 0))
        // The activity is the lifecycle owner, so updates stop once it is destroyed.
        viewModel.userLiveData.observe(this, CallbackAdapter3(this, 0))
    }

    /**
     * Up only closes this screen; no parent activity is started.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    fun onDeleteFailed() {
        // The OK button runs a no-op, so the dialog only informs and the screen stays as it is.
        DialogHelper.showOkDialog(this, R.string.error, R.string.account_delete_failed, NoOpRunnable.INSTANCE)
    }

    fun handleAccountMismatch() {
        // Same one-button dialog as onDeleteFailed, with its own message.
        DialogHelper.showOkDialog(this, R.string.error, R.string.account_mismatch, NoOpRunnable.INSTANCE)
    }
}
