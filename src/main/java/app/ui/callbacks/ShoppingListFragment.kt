/*
 * Runs the shopping-list screen. onCreateView binds the required child views, and onViewCreated
 * wires the adapters, spinners, swipe and drag support, the add-item field and the LiveData
 * observers to a fragment-scoped ShoppingViewModel. Typed text passes through ItemTextWatcher,
 * which shows the add and check buttons, and then through addItem, which strips a leading "?",
 * resolves the category, and either inserts the item or offers to merge a duplicate. Edits from
 * EditItemDialog come back through onItemChanged. Both paths record an action in the list's
 * pendingActions, notify the list listener and rebuild the view model's rows. onResume registers
 * the view model with the database's listener sets and onPause removes the same ones, so the two
 * must stay paired.
 */
package app.ui.callbacks

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syterel.groceryproapp.MainActivity
import com.syterel.groceryproapp.R
import com.syterel.groceryproapp.models.ListItem
import app.adapter.ShoppingListAdapter
import app.dialog.EditItemDialog
import app.dialogs.DialogHelper
import app.grocery.core.Category
import app.grocery.core.CategoryManager
import app.grocery.core.GroceryList
import app.grocery.core.GroceryStore
import app.grocery.core.ListItemRunnable
import app.grocery.core.ListClearTask
import app.grocery.core.LoadState
import app.grocery.core.MainViewModel
import app.grocery.core.ShoppingViewModel
import app.grocery.core.onResumeRefresh
import app.view.ListBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.text.MessageFormat
import java.util.Locale

/**
 * Acts as the adapter's drag listener and as the EditItemDialog listener. onViewCreated wires both
 * roles and re-attaches them to a restored dialog after recreation.
 */
class ShoppingListFragment :
    Fragment(),
    DragStartListener,
    EditItemDialog.Listener {

    /**
     * Set in onViewCreated, like the other lateinit fields here; reading any of them earlier
     * throws UninitializedPropertyAccessException. onResume and onPause run after onViewCreated,
     * so they can use them.
     */
    lateinit var viewModel: ShoppingViewModel
    lateinit var activityViewModel: MainViewModel
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    var binding : ListBinding? = null
    lateinit var itemTouchHelper : ItemTouchHelper
    lateinit var itemHintAdapter : ArrayAdapter<String>
    lateinit var listAdapter : ShoppingListAdapter
    lateinit var listSpinnerAdapter : ArrayAdapter<String>
    lateinit var storeSpinnerAdapter : ArrayAdapter<String>
    @JvmField var shouldRefresh = false
    var inActionMode = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val mainActivity = requireActivity() as MainActivity
        // This view model is scoped to the fragment's own store, while the MainViewModel below
        // is shared through the activity.
        viewModel = ViewModelProvider(
            viewModelStore,
            ShoppingViewModel.ViewModelFactory(mainActivity.applicationContext)
        )[ShoppingViewModel::class.java]
        activityViewModel = ViewModelProvider(
            mainActivity.viewModelStore,
            MainViewModel.MainViewModelFactory(mainActivity.applicationContext)
        )[MainViewModel::class.java]

        // The local copy shadows the nullable field, so the listeners below capture a non-null
        // binding. When it is missing, no adapters, listeners or observers are set up.
        val binding = this.binding ?: return

        // Adapters for the item hints and the list and store spinners

        itemHintAdapter = ArrayAdapter(mainActivity, R.layout.autocomplete_row, R.id.text1)
        listSpinnerAdapter = ArrayAdapter(mainActivity, R.layout.list_selection_row)
        storeSpinnerAdapter = ArrayAdapter(mainActivity, R.layout.store_spinner_item)
        // Looked up on the activity rather than in this fragment's layout. The adapter receives it
        // together with the view model and this fragment.
        val snackbarCoordinator = mainActivity.findViewById<CoordinatorLayout>(R.id.snackbar_coordinator)

        listAdapter = ShoppingListAdapter(mainActivity, viewModel, this, snackbarCoordinator)

        // Dragging is started from onStartDrag, which passes the view holder to this helper.
        itemTouchHelper = ItemTouchHelper(SwipeTouchCallback(listAdapter))

        // setHasFixedSize tells RecyclerView that content changes do not change its own size, so
        // item updates need no full relayout of the list view.
        binding.groceryList.setHasFixedSize(true)
        binding.groceryList.layoutManager = LinearLayoutManager(mainActivity)

        binding.addItem.addTextChangedListener(ItemTextWatcher(binding, this))

        // Both buttons start hidden. ItemTextWatcher shows them once the field has text and hides
        // them again when it is emptied.
        binding.addItemDone.visibility = View.INVISIBLE
        binding.addItemDone.setOnClickListener {
            // DEFAULT_CATEGORY_ID makes addItem look the category up from the name. Clearing the
            // text afterwards fires ItemTextWatcher, which hides both buttons again.
            addItem(binding.addItem.text.toString(), CategoryManager.DEFAULT_CATEGORY_ID)
            binding.addItem.setText("")
        }


        binding.checkIfWeNeedIt.visibility = View.INVISIBLE
        binding.checkIfWeNeedIt.setOnClickListener(PayloadClickDispatcher(this, binding, 0))

        binding.addItem.setOnItemClickListener(HintItemClickListener(this, binding))

        // The keyboard's Done adds the typed item, as the add button does.
        binding.addItem.setOnEditorActionListener(AddItemEditorActionListener(this))

        itemHintAdapter.setDropDownViewResource(R.layout.autocomplete_row)
        binding.addItem.setAdapter(itemHintAdapter)

        listSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        // The list spinner lives in the activity's layout. The selected position, not an id, is
        // what setSelectedList receives.
        val listSpinner = mainActivity.findViewById<Spinner>(R.id.list_selection_spinner)
        listSpinner.adapter = listSpinnerAdapter
        listSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                viewModel.setSelectedList(position)
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }

        storeSpinnerAdapter.setDropDownViewResource(R.layout.store_spinner_item)
        binding.selectGroceryStore.adapter = storeSpinnerAdapter

        binding.selectGroceryStore.visibility = View.GONE
        binding.selectGroceryStore.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                viewModel.setSelectedStore(position)
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}

        }

        binding.groceryList.adapter = listAdapter
        itemTouchHelper.attachToRecyclerView(binding.groceryList)

        // A remove request does not delete the row. It opens EditItemDialog on that row's item,
        // and this fragment receives the edit through onItemChanged.
        listAdapter.removeListener = object : ShoppingListAdapter.OnItemRemoveListener {
            override fun onItemRemoveRequested(position: Int) {
                // position is used directly as an index into listState.rows, so it must refer to a
                // current row.
                val item = listAdapter.listState.rows[position].item
                val editDialog = EditItemDialog()
                editDialog.arguments = Bundle().apply {
                    putSerializable("OLD_ITEM", item)
                }
                editDialog.listener = this@ShoppingListFragment
                editDialog.categoryStore = viewModel.categoryManager
                // The tag "editItem" is the one looked up again after recreation below.
                editDialog.show(mainActivity.supportFragmentManager, "editItem")
            }

        }

        listAdapter.actionListener = ClearCartListener(mainActivity, this@ShoppingListFragment)

        val categories = viewModel.categoryManager
        // After recreation the FragmentManager restores the dialog from its arguments, but
        // listener and categoryStore are plain fields, so they are set again here.
        if (savedInstanceState != null)  {
            val dialog = mainActivity.supportFragmentManager.findFragmentByTag("editItem") as EditItemDialog?
            dialog?.let {
                it.listener = this@ShoppingListFragment
                it.categoryStore = categories
            }
        }

        // Every observer is bound to viewLifecycleOwner, so it is removed when the view is
        // destroyed and added afresh by the next onViewCreated.
        viewModel.rowsLive.observe(viewLifecycleOwner, ListenerAdapter(this, 5))
        val drawerLayout = mainActivity.findViewById<DrawerLayout>(R.id.drawer_layout)
        val drawerLockRunnable = DrawerLockRunnable(binding, this, drawerLayout, listSpinner)
        val drawerUnlockRunnable = DrawerUnlockRunnable(binding, this, drawerLayout, listSpinner)
        // The lock and unlock runnables share the activity's drawer and list spinner. The unlock
        // runnable is passed in two argument positions.
        viewModel.loadState.observe(viewLifecycleOwner, LoadStateObserver(
            drawerLockRunnable,
            null,
            null,
            null,
            drawerUnlockRunnable,
            null,
            viewModel,
            drawerUnlockRunnable,
            mainActivity))
        viewModel.storesLive.observe(viewLifecycleOwner, SpinnerListObserver(this, binding, 1))
        viewModel.listsLive.observe(viewLifecycleOwner, ListSpinnerUpdater(this, listSpinner))
        viewModel.filtersLive.observe(viewLifecycleOwner, CallbackAdapter2(this, 2))
        viewModel.shoppingModeLive.observe(viewLifecycleOwner, ShoppingModeObserver(this, binding, mainActivity))
        binding.tmpError.visibility = View.GONE
        viewModel.statusMessage.observe(viewLifecycleOwner, ListAndTextObserver(binding, 3))

        // invalidateOptionsMenu makes the activity rebuild its options menu for this fragment.
        mainActivity.invalidateOptionsMenu()
        mainActivity.updateToolbarForMode()
    }

    /**
     * Example: "  ?  Eggs " trims to "?  Eggs", sets shouldCheck and is stored as "Eggs". A plain
     * "Eggs" is also marked needToCheck when vm.pendingRefresh is true.
     */
    fun addItem(item: String, category: Category.CategoryId) {
        val vm = viewModel
        val trimmed = item.trim()
        // A leading "?" marks the item as one that needs checking
        val shouldCheck = trimmed.startsWith("?") || vm.pendingRefresh
        // The "?" is stripped and the rest trimmed again, so "? milk" is stored as "milk"; an empty
        // name (a bare "?") adds nothing.
        val cleanName = if (trimmed.startsWith("?")) trimmed.substring(1).trim() else trimmed
        if (cleanName.isEmpty()) return
        // The default category (the add button, or text not found as typed) is looked up again by the clean name.
        val listItem = ListItem(cleanName, if (category == CategoryManager.DEFAULT_CATEGORY_ID) vm.categoryForItem(cleanName) else category).apply { needToCheck = shouldCheck }
        val currentList = vm.currentList

        // A duplicate is decided by findSameItem. The dialog cannot be cancelled, so the user must
        // pick Increase, which merges through addOrIncrease, or Discard, which drops the item.
        // pendingRefresh stays set on this path.
        if (currentList != null && currentList.findSameItem(listItem) != null) {
            // MessageFormat substitutes the lower-cased name into the duplicate_item pattern.
            val message = MessageFormat.format(
                getString(R.string.duplicate_item),
                cleanName.lowercase(Locale.getDefault())
            )
            AlertDialog.Builder(requireActivity())
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.increase) { _, _ ->
                    addOrIncrease(listItem)
                }
                .setNegativeButton(R.string.discard) { _, _ -> }
                .show()
        } else {
            // The action is queued after the insert, and listeners hear onChanged before onEdited.
            // addedInteractive is true only when the list has a callback and that callback returns
            // true; a missing list or callback gives false, leaving the hint adapter alone.
            val addedInteractive = vm.currentList?.let { list ->
                list.insertItem(listItem, -1)
                val action = MultiStepRunnable(list, ListItem(listItem), 2)
                list.pendingActions.add(action)
                list.listener?.onChanged(list.id)
                list.listener?.onEdited(list.id, "Add: ${listItem.name}")
                list.callback?.onItem(listItem.name, listItem.category) == true
            } ?: false
            // Rows are rebuilt and pendingRefresh cleared even when no list is selected, so the
            // next add is no longer marked for checking because of it.
            vm.rebuildRows()
            vm.pendingRefresh = false
            if (addedInteractive) {
                itemHintAdapter.add(cleanName)
            }
        }
        // Runs on both branches, even while the duplicate dialog is still open.
        hideKeyboard()
        val prefs = vm.listPrefs
        val shownHint = prefs.getBoolean("com.syterel.grocerypro.SHOWED_TOGGLE_HINT", false)
        // Example: with three items and the flag unset, showEditCheckWarnings runs 500 ms later on
        // the main thread; with two items it never runs. A detached fragment yields no
        // MainActivity, so nothing is scheduled.
        if ((vm.currentList?.count() ?: 0) > 2 && !shownHint) {
            val mainActivity = activity as MainActivity?
            mainActivity?.let { hintActivity ->
                MainScope().launch(Dispatchers.Main) {
                    delay(500)
                    showEditCheckWarnings(hintActivity)
                }
            }
        }
    }

    private fun showEditCheckWarnings(activity: MainActivity) {
        // Requires the view model; only a weak reference to the activity is taken
        val vm = viewModel
        WeakReference(activity)
    }

    /**
     * Used by the duplicate dialog; this path records no pending action.
     */
    private fun addOrIncrease(listItem: ListItem) {
        // With no current list the merge does not happen. Unlike the plain add, this leaves the
        // hints, pendingRefresh and the list callback untouched.
        val list = viewModel.currentList ?: return
        list.addOrMergeItem(listItem)
        list.listener?.onChanged(list.id)
        viewModel.rebuildRows()
    }

    /**
     * Equal items are ignored. The category is recomputed from the name only when both old and new
     * carry the default category, so a move from a real category to the default keeps the default.
     */
    override fun onItemChanged(item: ListItem, oldItem: ListItem, itemIndex: Int) {
        if (item != oldItem) {
            val vm = viewModel
            if (oldItem.category == CategoryManager.DEFAULT_CATEGORY_ID && item.category == CategoryManager.DEFAULT_CATEGORY_ID) {
                item.category = vm.database.getCategory(item.name)
            }
            // Throws if no list is selected. The ListItemRunnable holds new ListItems built from
            // the old and new entries, and it is queued before replaceItem runs.
            val list = vm.currentList!!
            val action = ListItemRunnable(list, ListItem(oldItem), ListItem(item))
            list.pendingActions.add(action)
            list.replaceItem(oldItem, item)
            list.listener?.onChanged(list.id)
            list.listener?.onEdited(
                list.id,
                "Update item ${oldItem.name}/${oldItem.category.id} -> ${item.name}/${item.category.id}"
            )
            // As in addItem, the name joins the hint dropdown only when the list's callback
            // returns true.
            val wasInteractive = list.callback?.onItem(item.name, item.category) == true
            vm.rebuildRows()
            if (wasInteractive) {
                itemHintAdapter.add(item.name)
            }
        }
    }

    /**
     * Example: if tmp_error were absent, the NullPointerException message would end with that id's
     * resource name. The root must be a ConstraintLayout, or the cast throws ClassCastException.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View? {
        val view = inflater.inflate(R.layout.shopping_list_fragment, container, false)
        // Every child view is required; a missing one is reported by its resource name
        fun <T : View> requiredView(id: Int): T = view.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
        binding = ListBinding(
            view as ConstraintLayout,
            requiredView(R.id.add_item),
            requiredView(R.id.add_item_done),
            requiredView(R.id.add_item_layout),
            requiredView(R.id.check_if_we_need_it),
            requiredView(R.id.grocery_list),
            requiredView(R.id.progress_bar),
            requiredView(R.id.select_grocery_store),
            requiredView(R.id.tmp_error),
            requiredView(R.id.usage_hints)
        )
        return view
    }

    override fun onDestroyView() {
        // Dropping the binding releases the view tree, which the fragment instance outlives.
        binding = null
        super.onDestroyView()
    }

    /**
     * Saves the selected list and store ids so onResume can restore them. It then unregisters the
     * view model from the five database hooks that onResume adds.
     */
    override fun onPause() {
        val vm = viewModel
        val editor = vm.listPrefs.edit()
        editor.putString("com.syterel.grocerypro.CURRENT_LIST", vm.currentListId.id)
        editor.putString("com.syterel.grocerypro.CURRENT_STORE", vm.currentStoreId.id)
        editor.apply()
        vm.database.removeLoadedListener(vm)
        vm.database.removeAuthListener(vm)
        vm.database.storeIdListeners.remove(vm)
        vm.database.categoryListeners.remove(vm)
        vm.database.listIdListeners.remove(vm)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Runs after onViewCreated, so listSpinnerAdapter is already set. The spinner is reset to
        // one placeholder entry.
        listSpinnerAdapter.clear()
        listSpinnerAdapter.add(getString(R.string.loading))
        val vm = viewModel
        val context = requireActivity().applicationContext
        val prefs = vm.listPrefs
        // getString can still return null for a key stored as null, so the default id is applied
        // again.
        val currentList = prefs.getString("com.syterel.grocerypro.CURRENT_LIST", GroceryList.DEFAULT_ID.id) ?: GroceryList.DEFAULT_ID.id
        val currentStore = prefs.getString("com.syterel.grocerypro.CURRENT_STORE", GroceryStore.DEFAULT_ID.id) ?: GroceryStore.DEFAULT_ID.id
        vm.currentListId = GroceryList.GroceryListId(currentList)
        vm.currentStoreId = GroceryStore.Id(currentStore)
        vm.shoppingMode = vm.listPrefs.getBoolean("com.syterel.grocerypro.SHOPPING_MODE", false)
        // postValue delivers on the main thread later, so observers see the restored mode only
        // after this method returns.
        vm.shoppingModeLive.postValue(vm.shoppingMode)

        vm.listsLive.postValue(vm.database.listNames())
        vm.loadState.postValue(LoadState.LOADING)
        // The view model is registered before initialize(context), so callbacks raised during
        // initialisation reach it.
        vm.database.loadedListeners.add(vm)
        vm.database.addAuthListener(vm)
        vm.database.storeIdListeners.add(vm)
        vm.database.categoryListeners.add(vm)
        vm.database.listIdListeners.add(vm)
        vm.database.initialize(context)
        vm.database.storage.saveEmail()
        // launch on Dispatchers.Main dispatches instead of running inline, so database.reset()
        // below runs before onResumeRefresh and refreshCategoryMaps start.
        MainScope().launch(Dispatchers.Main) { onResumeRefresh(vm, context) }
        vm.database.reset()
        MainScope().launch(Dispatchers.Main) {
            vm.refreshCategoryMaps()
        }
    }

    /**
     * Handles the adapter's list-change action by asking for confirmation. Only on confirm is a
     * ListClearTask queued, run and reported to the list listener. Rows are then rebuilt even when
     * no list is selected.
     */
    class ClearCartListener(private val activity: MainActivity, private val fragment: ShoppingListFragment) :
        ShoppingListAdapter.ListChangeListener {
        override fun onListChanged() {
            DialogHelper.showDeleteConfirmationById(
                activity,
                R.string.confirm_clear_cart,
                {
                    // also adds the task to pendingActions before run, so it is recorded before
                    // the list changes.
                    fragment.viewModel.currentList?.let { ListClearTask(it, 1).also(it.pendingActions::add).run(); it.listener?.onChanged(it.id) }
                    fragment.viewModel.rebuildRows()
                }
            )
        }
    }

    /**
     * Does nothing when no view has focus. HIDE_NOT_ALWAYS leaves the keyboard up if the user
     * opened it explicitly.
     */
    fun hideKeyboard() {
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = requireActivity().currentFocus
        if (view != null) {
            imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * Callers pass a row's view holder. startDrag relies on onViewCreated having attached
     * itemTouchHelper to groceryList.
     */
    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        itemTouchHelper.startDrag(viewHolder)
    }

    class ItemTextWatcher(private val binding: ListBinding, private val fragment: ShoppingListFragment) : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {}

        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {}

        /**
         * Example: typing "m" shows both buttons and tints the check icon black if pendingRefresh
         * is set, grey otherwise, matching addItem, which marks items to check when pendingRefresh
         * is true. Clearing the field hides both buttons and skips the tint.
         */
        override fun afterTextChanged(editable: Editable) {
            if (editable.toString().isEmpty()) {
                binding.addItemDone.visibility = View.INVISIBLE
                binding.checkIfWeNeedIt.visibility = View.INVISIBLE
                return
            }
            binding.addItemDone.visibility = View.VISIBLE
            binding.checkIfWeNeedIt.visibility = View.VISIBLE
            val viewModel = fragment.viewModel
            val colorId = if (viewModel.pendingRefresh) R.color.black else R.color.grey
            DrawableCompat.setTint(
                DrawableCompat.wrap(binding.checkIfWeNeedIt.drawable),
                ContextCompat.getColor(fragment.requireContext(), colorId)
            )
        }
    }
}
