/*
 * Shows the categories for a chosen store and lets the user reorder them by dragging, open one for
 * editing, add categories and stores, and delete stores. onCreate wires the list, its touch
 * helper, the store spinner and the LiveData observers to a CategoryViewModel. onResume reads the
 * saved store id, registers the view model with the database under four listeners and starts
 * loading. onPause saves the id and removes those same four listeners, so the two methods must
 * stay paired. Dialog callbacks are kept in fields so they can be set again on dialogs restored by
 * tag after recreation.
 */
package com.syterel.groceryproapp

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ProgressBar
import android.widget.Spinner
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.adapter.CategoryListAdapter
import app.dialog.PickFromListDialog
import app.dialog.TextEntryDialogFragment
import app.dialogs.DialogHelper
import app.grocery.core.CategoryViewModel
import app.grocery.core.GroceryStore
import app.grocery.core.LoadState
import app.ui.callbacks.DragStartListener
import app.ui.callbacks.SwipeTouchCallback
import app.ui.callbacks.ActionClickListener2
import app.ui.callbacks.ListenerAdapter
import app.ui.callbacks.LoadStateObserver
import app.ui.callbacks.ResultCallback
import app.ui.callbacks.SpinnerListObserver

/**
 * Implements DragStartListener so a list row can ask this activity, through onStartDrag, to begin
 * a drag with the shared itemTouchHelper.
 */
class CategoriesActivity : AppCompatActivity(), DragStartListener {

    /**
     * Set in onCreate through ViewModelProvider, which hands back the same instance after a
     * configuration change, so store entries and selection outlive recreation.
     */
    lateinit var viewModel : CategoryViewModel
    /** Adapter for the category list.  */
    lateinit var listAdapter: CategoryListAdapter

    /**
     * Created in onCreate; onStartDrag depends on it being set first.
     */
    private lateinit var itemTouchHelper : ItemTouchHelper

    /**
     * Created with no items, and nothing in this file adds items to it directly.
     */
    lateinit var storeSpinnerAdapter : ArrayAdapter<String>

    ///////////////////////////////////////////////////////////////////////////
    // Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_categories)
        val toolbar : Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        viewModel = ViewModelProvider(this, CategoryViewModel.CategoryViewModelFactory(applicationContext)).get(CategoryViewModel::class.java)

        val actionBar = supportActionBar
        // The title is left blank, and the up arrow enabled here is handled by the
        // android.R.id.home branch of onOptionsItemSelected.
        actionBar?.title = ""
        actionBar?.setDisplayHomeAsUpEnabled(true)

        val loadingView : ProgressBar = findViewById(R.id.progress_bar)
        val addButton : FloatingActionButton = findViewById(R.id.add_category)
        val recyclerView : RecyclerView = findViewById(R.id.category_list)
        addButton.setOnClickListener(ActionClickListener2(this, 0))
        val spinner : Spinner = findViewById(R.id.store_selection_spinner)

        listAdapter = CategoryListAdapter(this, viewModel, this)

        recyclerView.adapter = listAdapter
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        listAdapter.listener = object : CategoryListAdapter.OnItemActionListener {
            override fun onItemClicked(position: Int) {

                // Entries are read one slot past the clicked position, so a click on position 0
                // reads entries[1] and position 3 reads entries[4].
                val (name, color, id) = listAdapter.entries[position + 1].let { Triple(it.name, it.color, it.id) }
                val intent = Intent(this@CategoriesActivity, EditCategory::class.java)
                // The raw string inside the category Id wrapper is sent, not the wrapper itself.
                intent.putExtra("CATEGORY_ID", id.id)
                intent.putExtra("CATEGORY_NAME", name)
                intent.putExtra("CATEGORY_COLOR", color)
                // The edit screen's result comes back through editCategoryLauncher, declared
                // further down.
                editCategoryLauncher.launch(intent)
            }
        }

        val touchCallback = SwipeTouchCallback(listAdapter)
        itemTouchHelper = ItemTouchHelper(touchCallback)
        itemTouchHelper.attachToRecyclerView(recyclerView)

        storeSpinnerAdapter = ArrayAdapter(this, R.layout.list_selection_row)
        storeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = storeSpinnerAdapter
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                // The spinner position is passed on as a plain index, so the spinner rows are
                // expected in the same order as the view model's store list.
                viewModel.selectStore(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        // A recreated activity gets dialog fragments back from the fragment manager, but their
        // callback fields are not restored with them, so each dialog found by tag is pointed at
        // this instance's listener fields.
        if (savedInstanceState != null) {
            // Restore listeners from Fragments
            val addCat = supportFragmentManager.findFragmentByTag(ADD_CATEGORY_TAG)
                    as TextEntryDialogFragment?
            addCat?.callback = addCategoryListener
            val addStore = supportFragmentManager.findFragmentByTag(ADD_STORE_TAG)
                    as TextEntryDialogFragment?
            addStore?.callback = addStoreListener
            val deleteStore = supportFragmentManager.findFragmentByTag(DELETE_STORE_TAG)
                    as PickFromListDialog?
            deleteStore?.listener = deleteStoreListener
        }

        // All three observers are tied to this activity's lifecycle, so they stop when it is
        // destroyed.
        viewModel.rowsLive.observe(this, ResultCallback(this, 0))

        viewModel.storesLive.observe(this, SpinnerListObserver(this, spinner, 0))

        viewModel.loadState.observe(this, LoadStateObserver(null, loadingView, null, null, null, null, viewModel, null, this))
    }

    override fun onPause() {

        super.onPause()

        // Save selected category
        with(viewModel.preferences.edit()) {
            // Despite the comment above, it is the selected store's id that is written, under the
            // same key onResume reads back.
            putString("com.syterel.grocerypro.CURRENT_STORE", viewModel.selectedStoreId.id)
            apply()
        }

        // Undoes each registration made in onResume, so the database stops calling into the view
        // model while the screen is paused.
        viewModel.database.removeAuthListener(viewModel)
        viewModel.database.removeLoadedListener(viewModel)
        viewModel.database.categoryListeners.remove(viewModel)
        viewModel.database.storeIdListeners.remove(viewModel)
    }

    override fun onResume() {

        super.onResume()

        // Restore category selection
        val id = viewModel.preferences
            .getString("com.syterel.grocerypro.CURRENT_STORE", GroceryStore.DEFAULT_ID.id)
            ?: GroceryStore.DEFAULT_ID.id

        // A missing preference gives DEFAULT_ID, and the elvis also covers getString returning
        // null.
        viewModel.selectedStoreId = GroceryStore.Id(id)
        viewModel.loginState.value = viewModel.database.storage.loginState
        viewModel.database.addAuthListener(viewModel)
        viewModel.database.addLoadedListener(viewModel)
        viewModel.database.categoryListeners.add(viewModel)
        viewModel.database.storeIdListeners.add(viewModel)
        // The state is set to LOADING before initialize starts the load.
        viewModel.loadState.value = LoadState.LOADING
        viewModel.database.initialize(applicationContext)
    }

    ///////////////////////////////////////////////////////////////////////////
    // New Categories

    @JvmField val addCategoryListener = object : TextEntryDialogFragment.TextEntryCallback {

        override fun onTextEntered(text: String) {

            // Empty names and names already in the category manager are ignored; when it is null
            // the name is not checked and the add call does nothing.
            if (text.isNotEmpty() && viewModel.categoryManager?.containsName(text) != true) {

                // Must have unique name.
                viewModel.categoryManager?.addCategory(text, "#b0b0b0", true)
                // Rows are rebuilt only when a category was actually added.
                viewModel.refreshRows()
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // New Stores

    private val addStoreListener = object : TextEntryDialogFragment.TextEntryCallback {

        override fun onTextEntered(text: String) {

            // The store limit is checked here as well as before the dialog opens, so a dialog
            // restored after recreation still obeys it; empty names are dropped.
            if (viewModel.hasRoomForStore()) {
                if (text.isNotEmpty()) {
                    viewModel.addStore(text)
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Remove Stores

    private val deleteStoreListener = object : PickFromListDialog.ListSelectionListener {

        override fun onCancelled() {
        }

        override fun onOptionSelected(text: String, position: Int) {

            // The last remaining store can never be deleted; with one entry the pick is ignored.
            if (viewModel.storeEntries.size > 1) {

                // The active index is read before removeAt shifts the list; with stores A, B, C
                // active at 1 and B deleted, 1 equals the picked position, so the selection moves
                // to index 0, A.
                val activeIndex = viewModel.getSelectedIndex()
                val id = viewModel.storeEntries[position].second
                viewModel.database.removeStore(id)
                viewModel.storeEntries.removeAt(position)
                if (activeIndex == position) {
                    viewModel.selectStore(0)
                }
                // Assigning the list to storesLive again lets its observers see the removal.
                viewModel.storesLive.value = viewModel.storeEntries
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Options menu

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.categories, menu)
        // Returning true makes the inflated menu show.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {

            android.R.id.home -> {
                // Up behaves the same as the back button here.
                onBackPressed()
                return true
            }
            R.id.action_add_store -> {

                // Below the limit a name dialog opens, otherwise a warning is shown and no dialog.
                if (viewModel.hasRoomForStore()) {
                    // Add a new store to the list
                    val fragment = TextEntryDialogFragment.newInstance(
                        R.string.add, android.R.string.cancel,
                        R.string.store_name, R.string.add_store)

                    fragment.callback = addStoreListener
                    fragment.show(supportFragmentManager, ADD_STORE_TAG)

                } else {
                    DialogHelper.showWarning(this, R.string.max_stores, R.string.at_store_limit)
                }
            }
            R.id.action_remove_store -> {

                // Names are copied into an ArrayList because Bundle.putStringArrayList takes that
                // type.
                val names = ArrayList<String>()
                
                // Only the first component of each category pair, its name, is shown in the delete
                // dialog, in the same order as viewModel.storeEntries so the picked position indexes
                // that list directly.
                for (name in viewModel.storeEntries.map { it.first }) {
                    names.add(name)
                }
                
                // The dialog opens with the current store preselected.
                val selection = viewModel.getSelectedIndex()
                val dialog = PickFromListDialog()
                val args = Bundle().apply {
                    putInt("POSITIVE_BUTTON", R.string.delete)
                    putInt("NEGATIVE_BUTTON", android.R.string.cancel)
                    putStringArrayList("OPTIONS", names)
                    putInt("TITLE", R.string.select_store_to_delete)
                    putInt("INITIAL_SELECTION", selection)
                }

                dialog.arguments = args
                dialog.listener = deleteStoreListener
                dialog.show(supportFragmentManager, DELETE_STORE_TAG)
            }
        }
        // Apart from home, every branch falls through to here, so the result comes from the
        // superclass.
        return super.onOptionsItemSelected(item)
    }

    ///////////////////////////////////////////////////////////////////////////
    // Drag and drop

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder?) {

        // Start dragging the given row.
        itemTouchHelper.startDrag(viewHolder!!)
    }

    /**
     * Registered as a property initializer so the launcher exists before the activity starts,
     * which registerForActivityResult requires.
     */
    private val editCategoryLauncher = registerForActivityResult(StartActivityForResult(), ListenerAdapter(this, 0) as ActivityResultCallback<ActivityResult>)

    /**
     * Each tag is used both when showing a dialog and when finding it again in onCreate, so the
     * two must match.
     */
    companion object {

        /** Tag value for Add Category.  */
        private const val ADD_CATEGORY_TAG = "addCategory"

        /** Tag value for Add Store.  */
        private const val ADD_STORE_TAG = "addStore"

        /** Tag value for Delete Store.  */
        private const val DELETE_STORE_TAG = "deleteStore"
    }
}
