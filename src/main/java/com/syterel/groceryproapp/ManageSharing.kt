/*
 * Lets the user see and edit who their lists are shared with. onCreate inflates the views, gets a
 * UserListViewModel that survives configuration changes, and wires the adapter, the add button and
 * two LiveData observers to it. onResume registers the view model with the database's listener
 * lists, marks it as loading and starts the database; onPause removes it again, so updates reach
 * it only while the screen is in the foreground. An entered e-mail goes to the storage lookup,
 * whose callback gets the view model and the address.
 */
package com.syterel.groceryproapp

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.SharedUserAdapter
import app.dialog.TextEntryDialogFragment
import app.grocery.core.LoadState
import app.grocery.core.UserListViewModel
import app.grocery.core.UserLookupCallback
import app.ui.callbacks.ActionClickListener
import app.ui.callbacks.DialogRunnable
import app.ui.callbacks.ExportSharingCallback
import app.ui.callbacks.LoadStateObserver
import app.ui.callbacks.UiRunnable
import databinding.ManageSharingBinding

/**
 * The e-mails the user's lists are shared with: share with one more (up to the share limit) and
 * stop sharing with one (the row's delete button).
 */
class ManageSharing : AppCompatActivity(), TextEntryDialogFragment.TextEntryCallback {

    lateinit var viewModel: UserListViewModel

    lateinit var binding: ManageSharingBinding

    lateinit var adapter: SharedUserAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ManageSharingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The factory gets the application context rather than the activity, so a view model kept
        // across rotation holds no reference to the old activity.
        viewModel = ViewModelProvider(this, UserListViewModel.UserListViewModelFactory(applicationContext)).get(UserListViewModel::class.java)

        adapter = SharedUserAdapter(this, viewModel)
        binding.content.userList.layoutManager = LinearLayoutManager(this)
        binding.content.userList.adapter = adapter
        binding.content.actionButton.setOnClickListener(ActionClickListener(this, 1))
        // The dialog comes back by itself after a configuration change, its callback does not.
        (supportFragmentManager.findFragmentByTag("addShare") as TextEntryDialogFragment?)?.callback = this

        viewModel.usersLive.observe(this, ExportSharingCallback(this))
        viewModel.loadState.observe(this, LoadStateObserver(DialogRunnable(this, 1), binding.content.progressBar, null, null,
            UiRunnable(this, 0), null, viewModel, UiRunnable(this, 0), this))
    }

    override fun onResume() {
        super.onResume()
        viewModel.database.addLoadedListener(viewModel)
        viewModel.database.settingsListeners.add(viewModel)
        // Set before initialize so the progress views show while the database loads; the loadState
        // observer set up in onCreate reacts to this value.
        viewModel.loadState.value = LoadState.LOADING
        viewModel.database.initialize(applicationContext)
    }

    override fun onPause() {
        super.onPause()
        viewModel.database.removeLoadedListener(viewModel)
        viewModel.database.settingsListeners.remove(viewModel)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /** The e-mail entered in the share dialog: the user with that address gets access to the lists. */
    override fun onTextEntered(enteredText: String) {
        val email = enteredText.trim()
        // An empty or all-space entry is dropped before any loading state is set or lookup is
        // started.
        if (email.isEmpty()) return
        viewModel.loadState.value = LoadState.LOADING
        viewModel.database.storage.findUserByEmail(email, UserLookupCallback(viewModel, email))
    }
}
