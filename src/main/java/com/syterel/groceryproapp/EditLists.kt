package com.syterel.groceryproapp

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ListAdapter
import app.dialog.TextEntryDialogFragment
import app.dialogs.DialogHelper
import app.grocery.core.GroceryList
import app.grocery.core.ListsViewModel
import app.ui.callbacks.DialogClickListener
import app.ui.callbacks.ListAndTextObserver
import app.ui.callbacks.MultiStepRunnable
import java.text.MessageFormat

/**
 * Manages the shopping lists: a row tap renames a list, the row's delete button removes it, and
 * the add button creates one while the list limit allows.
 */
class EditLists : AppCompatActivity(), ListAdapter.ListItemListener,
    TextEntryDialogFragment.TextEntryCallback {
    lateinit var viewModel: ListsViewModel
    lateinit var listAdapter: ListAdapter

    // The list being renamed; kept across recreation so a restored rename dialog still knows it.
    private var renameId: GroceryList.GroceryListId? = null

    private val renameListener = object : TextEntryDialogFragment.TextEntryCallback {
        override fun onTextEntered(enteredText: String) {
            val id = renameId ?: return
            // Cleared before any check, so a dismissed or empty rename never leaves a stale id for
            // the next answer.
            renameId = null
            val name = enteredText.trim()
            val database = viewModel.database
            // The list may have been removed while the dialog was open; then nothing changes.
            val list = database.lists[id]
            // An empty name keeps the old one.
            if (name.isEmpty() || list == null) return
            list.name = name
            database.onEdited(id, name)
            database.notifyStateChange("Rename list")
            // Setting the value redelivers the names to the observer registered in onCreate, which
            // redraws the rows.
            viewModel.lists.value = database.listNames()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_lists)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setTitle(R.string.action_manage_lists_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        viewModel = ViewModelProvider(this, ListsViewModel.ListsViewModelFactory(applicationContext))
            .get(ListsViewModel::class.java)
        listAdapter = ListAdapter(this)
        listAdapter.listener = this
        val recyclerView: RecyclerView = findViewById(R.id.list_names)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = listAdapter
        findViewById<View>(R.id.add_list).setOnClickListener(DialogClickListener(this, 1))
        viewModel.lists.observe(this, ListAndTextObserver(this, 0))

        // Recreated dialogs lose their callbacks, so they are pointed at this instance by tag.
        savedInstanceState?.getString(RENAME_ID)?.let { renameId = GroceryList.GroceryListId(it) }
        (supportFragmentManager.findFragmentByTag(ADD_TAG) as TextEntryDialogFragment?)?.callback = this
        (supportFragmentManager.findFragmentByTag(RENAME_TAG) as TextEntryDialogFragment?)?.callback =
            renameListener
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Nothing is saved when no rename is in progress, so a restore leaves renameId null.
        renameId?.let { outState.putString(RENAME_ID, it.id) }
    }

    override fun onResume() {
        super.onResume()
        // The lists are published by the view model once the database reports them loaded.
        viewModel.database.addLoadedListener(viewModel)
        viewModel.database.initialize(applicationContext)
    }

    override fun onPause() {
        super.onPause()
        viewModel.database.removeLoadedListener(viewModel)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /** The add-list dialog's answer. */
    override fun onTextEntered(enteredText: String) {
        val name = enteredText.trim()
        // The limit is checked again because a dialog restored after recreation may be confirmed
        // after the limit was reached.
        if (name.isEmpty() || !viewModel.isUnderListLimit()) return
        val database = viewModel.database
        database.addList(name)
        database.notifyStateChange("Add list")
        viewModel.lists.value = database.listNames()
    }

    /** Row tap: rename the list. */
    override fun onPrimaryAction(id: GroceryList.GroceryListId) {
        // Set before showing so that renameListener and onSaveInstanceState can find the list
        // being renamed.
        renameId = id
        val dialog = TextEntryDialogFragment.newInstance(R.string.update, android.R.string.cancel,
            R.string.list_name, R.string.rename_list)
        // Kept in the arguments, which survive recreation, so the current name still fills the
        // field after a restore.
        dialog.requireArguments().putString("TEXT_VALUE", nameOf(id))
        dialog.callback = renameListener
        dialog.show(supportFragmentManager, RENAME_TAG)
    }

    /** Delete button (not shown on the default list): remove the list after a confirmation. */
    override fun onSecondaryAction(id: GroceryList.GroceryListId) {
        // MessageFormat treats a single quote as quoting, so an apostrophe in confirm_list_delete
        // must be doubled.
        val message = MessageFormat.format(getString(R.string.confirm_list_delete), nameOf(id))
        DialogHelper.showDeleteConfirmation(this, message, MultiStepRunnable(this, id, 0))
    }

    private fun nameOf(id: GroceryList.GroceryListId): String =
        listAdapter.items.firstOrNull { it.second == id }?.first ?: ""

    companion object {
        // Must match the tag DialogClickListener shows the add-list dialog with.
        const val ADD_TAG = "addList"
        /**
         * The tags find the two dialog fragments again after recreation; RENAME_ID is only a
         * Bundle key.
         */
        const val RENAME_TAG = "renameList"
        const val RENAME_ID = "RENAME_ID"
    }
}
