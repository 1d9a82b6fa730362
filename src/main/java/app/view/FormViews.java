/*
 * Exposes a form's name text field, list, divider view and submit button as public final fields,
 * set once in the constructor from the views passed in.
 */
package app.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

public final class FormViews {
    public final EditText nameField;
    public final RecyclerView list;
    public final View divider;
    public final Button submit;
    public FormViews(ScrollView scrollView, EditText nameField, TextInputLayout nameLayout, RecyclerView list, View divider, TextView labelView, Button submit, TextView hintView) {
        this.nameField = nameField;
        this.list = list;
        this.divider = divider;
        this.submit = submit;
    }
}
