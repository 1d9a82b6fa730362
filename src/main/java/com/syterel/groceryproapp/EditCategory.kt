package com.syterel.groceryproapp

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.dialog.ColorPickerDialogFragment
import app.dialogs.DialogHelper
import app.grocery.core.CategoryManager
import app.ui.callbacks.ColorAndSearchClickListener
import app.ui.callbacks.MultiTaskRunnable
import java.text.MessageFormat

/**
 * Edits one category's name and colour, or deletes it. The caller (CategoriesActivity) applies
 * the result: extras CATEGORY_ID, CATEGORY_NAME and CATEGORY_COLOR, where an empty name means
 * the category was deleted. Leaving without saving returns no result.
 */
class EditCategory : AppCompatActivity(), ColorPickerDialogFragment.ColorPickedCallback {
    lateinit var categoryId: String
    // "#rrggbb"; the colour picker parses it, so it must stay a valid colour string.
    lateinit var categoryColor: String
    private lateinit var nameInput: EditText
    private lateinit var colorButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val id = intent.getStringExtra("CATEGORY_ID")
        // Without an id there is nothing to edit, so the screen finishes with no result.
        if (id == null) {
            finish()
            return
        }
        categoryId = id
        // A missing name extra gives an empty field and an empty name in the delete prompt.
        val name = intent.getStringExtra("CATEGORY_NAME") ?: ""
        // The saved colour comes first so that a colour picked before recreation survives; then
        // the caller's colour, then the default category's.
        categoryColor = savedInstanceState?.getString("CATEGORY_COLOR")
            ?: intent.getStringExtra("CATEGORY_COLOR") ?: CategoryManager.DEFAULT_CATEGORY.color

        setContentView(R.layout.activity_edit_category)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setTitle(R.string.edit_category)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        nameInput = findViewById(R.id.category_name)
        // The field keeps its own text across recreation.
        if (savedInstanceState == null) nameInput.setText(name)
        colorButton = findViewById(R.id.category_color)
        colorButton.setOnClickListener(ColorAndSearchClickListener(this, 0))
        showColor()

        val deleteButton: View = findViewById(R.id.delete_category)
        // The default category holds every uncategorized item, so it cannot be deleted.
        if (categoryId == CategoryManager.DEFAULT_CATEGORY_ID.id) {
            deleteButton.visibility = View.GONE
        } else {
            deleteButton.setOnClickListener {
                // This uses the name passed in, not the edited text. MessageFormat treats a single
                // quote as quoting, so an apostrophe in the resource must be doubled.
                val message = MessageFormat.format(getString(R.string.confirm_category_delete), name)
                DialogHelper.showDeleteConfirmation(this, message, MultiTaskRunnable(this, 0))
            }
        }
        findViewById<View>(R.id.save_category).setOnClickListener { save() }

        // A recreated picker loses its callback, so it is pointed at this instance by tag.
        (supportFragmentManager.findFragmentByTag("pickColor") as ColorPickerDialogFragment?)
            ?.callback = this
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the colour is saved here, because the name field keeps its own state.
        outState.putString("CATEGORY_COLOR", categoryColor)
    }

    override fun onColorSelected(selectedColor: Int) {
        // Drops alpha and always gives six lowercase hex digits; for example 0xFF3366CC becomes
        // "#3366cc".
        categoryColor = String.format("#%06x", selectedColor and 0xFFFFFF)
        showColor()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    private fun showColor() {
        colorButton.backgroundTintList = ColorStateList.valueOf(Color.parseColor(categoryColor))
    }

    private fun save() {
        // Trimmed, so a name of only spaces counts as empty.
        val name = nameInput.text.toString().trim()
        // An empty name would read as "deleted" to the caller.
        if (name.isEmpty()) {
            nameInput.error = getString(R.string.category_name_required)
            return
        }
        val data = Intent()
        data.putExtra("CATEGORY_NAME", name)
        data.putExtra("CATEGORY_ID", categoryId)
        data.putExtra("CATEGORY_COLOR", categoryColor)
        setResult(RESULT_OK, data)
        finish()
    }
}
