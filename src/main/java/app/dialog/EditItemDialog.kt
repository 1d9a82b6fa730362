/*
 * Dialog fragment that edits one list item. onCreate reads the old item and its index from the
 * arguments, onCreateDialog builds a form filled from that item, and Done builds a new ListItem
 * from the fields and hands new item, old item and index to the listener. Category choices come
 * from categoryStore, which is read when the dialog is built; without it the category spinner, add
 * button and check toggle are hidden. A new category is typed into a TextEntryDialogFragment whose
 * answer arrives in onTextEntered. The categories and categoryNames lists are kept in the same
 * order, so a spinner position indexes both.
 */
package app.dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Spinner
import app.grocery.core.Category
import app.grocery.core.Category.CategoryId
import app.grocery.core.CategoryManager
import androidx.appcompat.app.AppCompatActivity
import core.MeasureUnit
import util.ListUtils
import com.syterel.groceryproapp.R
import com.syterel.groceryproapp.models.ListItem
import java.text.NumberFormat
import java.text.ParseException
import java.util.Collections
import java.util.Locale

class EditItemDialog : BaseDialogFragment(), TextEntryDialogFragment.TextEntryCallback {

    interface Listener {
        fun onItemChanged(item: ListItem, oldItem: ListItem, itemIndex: Int)
    }
    /**
     * Replaced in onCreate by the OLD_ITEM argument when arguments exist.
     */
    private var item: ListItem = ListItem("", CategoryManager.DEFAULT_CATEGORY_ID)
    private var selectedCategory: CategoryId =
        CategoryManager.DEFAULT_CATEGORY_ID
    private var selectedUnit: MeasureUnit = MeasureUnit.NONE
    private val unitOptions: List<MeasureUnit> =
        listOf(*MeasureUnit.values())
    private lateinit var categorySpinner: Spinner
    private var categoryAdapter: ArrayAdapter<String>? = null
    private val categoryNames: MutableList<String> = ArrayList()
    /**
     * Category ids in spinner order; updateCategoryNames drops ids that have no name, so this list
     * and categoryNames stay equal in length.
     */
    private val categories: MutableList<CategoryId> = ArrayList()
    private lateinit var quantityField: EditText
    private lateinit var nameField: EditText
    private lateinit var notesField: EditText
    /**
     * Stays -1 unless ITEM_IDX is supplied, and is passed to the listener unchanged.
     */
    private var itemIndex: Int = -1
    /**
     * Done dereferences this with !!, so it has to be set before the user can press Done.
     */
    var listener: Listener? = null
    @JvmField
	var categoryStore: CategoryManager? = null
    @JvmField
	var needsRefresh: Boolean = false

    public override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx: Activity = requireActivity()
        val ac: AppCompatActivity = ctx as AppCompatActivity
        val builder = AlertDialog.Builder(ctx)
        val inflater = ctx.layoutInflater
        val v: View = inflater.inflate(R.layout.edit_item_dialog, null)
        this.selectedCategory = item.category
        val incQuant: ImageButton = v.findViewById(R.id.increment)
        val decQuant: ImageButton = v.findViewById(R.id.decrement)
        val addCat: ImageButton = v.findViewById(R.id.add_category)
        val checkToggle: CheckBox = v.findViewById(R.id.need_to_check)
        val unitSpinner: Spinner = v.findViewById(R.id.unit)
        this.categorySpinner = v.findViewById(R.id.category)
        this.quantityField = v.findViewById(R.id.quantity)
        this.notesField = v.findViewById(R.id.item_notes)
        this.nameField = v.findViewById(R.id.item_name)
        incQuant.setOnClickListener {
            // parseQuantity yields 1 for a field it cannot read, so pressing plus on an empty
            // field shows 2.
            val quant: Float = parseQuantity()
            this@EditItemDialog.quantityField.setText(
                ListUtils.formatFloat(quant + 1, 2, 0, false))
        }
        addCat.setOnClickListener {
            val frag: TextEntryDialogFragment =
                TextEntryDialogFragment.newInstance(
                    R.string.add, android.R.string.cancel,
                    R.string.new_category_hint, R.string.add_category
                )
            frag.callback = this@EditItemDialog
            frag.show(ac.supportFragmentManager, "addCategory")
        }
        decQuant.setOnClickListener {
            val quant: Float =
                parseQuantity()
            // At zero or below the field is cleared rather than going negative; an empty field
            // later parses as 1 again.
            if(quant>0){
                this@EditItemDialog.quantityField.setText(ListUtils.formatFloat(quant - 1, 2, 0, false))
            }else{
                this@EditItemDialog.quantityField.setText("")
            }
        }

        // The category list is rebuilt from the store's keys and sorted with the store's
        // comparator before names are derived, so the adapter's positions match the categories
        // list.
        if (this.categoryStore != null) {
            this.categories.clear()
            this.categories.addAll(
                ArrayList(categoryStore!!.categories.keys)
            )
            Collections.sort(categories, categoryStore!!.getComparator())
            this.updateCategoryNames()
            val adapter = ArrayAdapter<String>(
                ctx,
                android.R.layout.simple_spinner_dropdown_item, categoryNames
            )
            adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item
            )
            this.categorySpinner.adapter = adapter
            this.categoryAdapter = adapter
            this.categorySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    this@EditItemDialog.selectedCategory = this@EditItemDialog.categories[position]
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    // Do nothing
                }
            }
            // The spinner opens on the old item's category.
            val selIndex = this.categories.indexOf(this.item.category)
            this.categorySpinner.setSelection(selIndex)
            // Done reads the toggle, so Cancel leaves the item as it was.
            checkToggle.isChecked = this.item.needToCheck
        }
        if (this.categoryStore == null) {
            addCat.visibility = View.GONE
            this.categorySpinner.visibility = View.GONE
            checkToggle.visibility = View.GONE
        }
        val options: MutableList<CharSequence> = ArrayList()
        // Labels follow MeasureUnit.values() order, the same order as the unitOptions list, so a
        // spinner position indexes that list.
        for (unit in MeasureUnit.values()) {
            options.add(unit.getSingularForm())
        }
        val unitAdapter = ArrayAdapter<CharSequence>(
            ctx,
            android.R.layout.simple_spinner_dropdown_item, options
        )
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        unitSpinner.setAdapter(unitAdapter)
        unitSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                this@EditItemDialog.selectedUnit = this@EditItemDialog.unitOptions[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // Do nothing
            }
        }
        // Fields are filled from the old item after both spinners have their adapters.
        this.quantityField.setText(
            ListUtils.formatFloat(item.quantity, 2, 0, false)
        )
        this.nameField.setText(this.item.name)
        this.notesField.setText(this.item.notes)
        this.selectedUnit = this.item.unit
        unitSpinner.setSelection(this.unitOptions.indexOf(this.selectedUnit))
        // After recreation the fragment manager restores the add-category fragment but not its
        // callback field, so it is pointed back at this dialog.
        if (savedInstanceState != null) {
            val textEntry: TextEntryDialogFragment? =
                ac.supportFragmentManager.findFragmentByTag("addCategory") as TextEntryDialogFragment?
            textEntry?.callback = this
        }
        builder.setView(v)
            .setPositiveButton(
                R.string.done
            ) { _, _ ->
                if (!this@EditItemDialog.nameField.getText()
                        .toString()
                        .trim { it <= ' ' }
                        .isEmpty()
                ) {
                    val itemName: String =
                        this@EditItemDialog.nameField.getText().toString().trim { it <= ' ' }
                    val itemQuantity: Float = this@EditItemDialog.parseQuantity()
                    val itemNotes: String =
                        this@EditItemDialog.notesField.getText().toString().trim { it <= ' ' }
                    val category: CategoryId = this@EditItemDialog.selectedCategory
                    val newItem: ListItem =
                        ListItem(itemName, itemQuantity, selectedUnit, category)
                    // Without a store the toggle is hidden, so the old item's flag is carried
                    // over.
                    newItem.needToCheck = if (categoryStore != null) checkToggle.isChecked else item.needToCheck
                    newItem.notes = itemNotes
                    listener!!.onItemChanged(newItem, item, itemIndex)
                }
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .setTitle(R.string.edit_item)
        return builder.create()
    }

    /**
     * Commas become dots first, so "1,5" reads as 1.5. If the plain conversion still fails, the
     * default locale's NumberFormat is tried, and input that neither can read, such as an empty
     * field, yields 1.
     */
    private fun parseQuantity(): Float {
        val quantString = quantityField.getText().toString().replace(",", ".")
        var quant = 1f
        try {
            quant = quantString.toFloat()
        } catch (e: NumberFormatException) {
            val nf = NumberFormat.getInstance(Locale.getDefault())
            try {
                val n = nf.parse(quantString)
                if (n != null) {
                    quant = n.toFloat()
                }
            } catch (e1: ParseException) {
                // Ignore parsing error
            }
        }
        return quant
    }

    /**
     * Arguments carry the item under OLD_ITEM and, optionally, its position under ITEM_IDX.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            this.item =
                args.getSerializable("OLD_ITEM") as ListItem
            if (args.containsKey("ITEM_IDX")) {
                this.itemIndex = args.getInt("ITEM_IDX")
            }
        }
    }

    /**
     * Empty names and names the store already holds are ignored. A new category is added to the
     * store, the list is sorted again and names are rebuilt, and only then is the new index looked
     * up, since rebuilding can drop unnamed ids and shift positions.
     */
    override fun onTextEntered(text: String) {
        if (categoryStore != null && text.isNotEmpty() && !categoryStore!!.containsName(
                text
            )
        ) {
            val newCat: Category = categoryStore!!.addCategory(
                text, "#b0b0b0", true)
            categories.add(newCat.id)
            Collections.sort(categories, categoryStore!!.getComparator())
            updateCategoryNames()
            val newIndex: Int = categories.indexOf(newCat.id)
            categoryAdapter?.notifyDataSetChanged()
            categorySpinner.setSelection(newIndex)
        }
    }

    /**
     * Removes each id whose name is empty while collecting names, so both lists keep the same
     * positions.
     */
    private fun updateCategoryNames() {
        if (categoryStore != null) {
            categoryNames.clear()
            val it: MutableIterator<CategoryId> = categories.iterator()
            while (it.hasNext()) {
                val catName: CharSequence = categoryStore!!.getName(it.next())
                if (catName.isEmpty()) {
                    it.remove()
                } else {
                    // The name is stored as returned, without converting it to a String
                    (categoryNames as MutableList<CharSequence>).add(catName)
                }
            }
        }
    }

    companion object
}
