/*
 * Configurable text entry dialog with a single input field. newInstance packs button, hint and
 * title resource ids into the arguments. onCreate copies those ids into fields, together with the
 * optional top hint, title string, layout and starting text, and onCreateDialog builds the alert
 * from the fields. The positive button hands the typed text to callback through
 * TextEntryConfirmListener, and the negative button only dismisses.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syterel.groceryproapp.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TextEntryDialogFragment extends BaseDialogFragment
{
    public int hintRes;
    public int positiveRes = android.R.string.ok;
    public int negativeRes = android.R.string.cancel;
    public int titleRes;
    public int topHintRes;
    /**
     * The LAYOUT argument can replace this. Any layout used must contain a text_entry EditText,
     * because onCreateDialog calls setHint on it without a null check.
     */
    public int layoutRes = R.layout.text_entry_dialog;
    /**
     * Set only when TOP_HINT is present. Otherwise a top_hint view, if the layout has one, is
     * hidden.
     */
    public boolean hasTopHint;
    /**
     * Empty means the title comes from titleRes, unless titleRes is -1.
     */
    public String titleText = "";
    public String initialText = "";

    /**
     * Not stored in the arguments, so it is null after the system recreates the fragment.
     */
    @Nullable
    public TextEntryCallback callback;

    private static final String POSITIVE_BTN = "POSITIVE_BUTTON";
    private static final String NEGATIVE_BTN = "NEGATIVE_BUTTON";
    private static final String TEXT_HINT = "TEXT_HINT";
    private static final String TITLE = "TITLE";
    private static final String TOP_HINT = "TOP_HINT";
    private static final String LAYOUT = "LAYOUT";
    private static final String TITLE_STR = "TITLE_STR";
    private static final String TEXT_STR = "TEXT_VALUE";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle data = this.getArguments();
        if(data != null)
        {
            // These three keys are read whether or not they exist, so a missing key gives 0 and
            // replaces the ok and cancel defaults.
            positiveRes = data.getInt(POSITIVE_BTN);
            negativeRes = data.getInt(NEGATIVE_BTN);
            hintRes = data.getInt(TEXT_HINT);

            if(data.containsKey(TOP_HINT))
            {
                topHintRes = data.getInt(TOP_HINT);
                hasTopHint = true;
            }
            // TITLE takes priority over TITLE_STR when both are present, and it clears titleText
            // so that the resource is used.
            if(data.containsKey(TITLE))
            {
                titleRes = data.getInt(TITLE);
                titleText = "";
            }
            else if(data.containsKey(TITLE_STR))
            {
                String title = data.getString(TITLE_STR);
                // A null string becomes empty; the builder then shows it as it is, with no lookup
                // of titleRes.
                titleText = title == null ? "" : title;
                titleRes = -1;
            }
            if(data.containsKey(LAYOUT))
            {
                layoutRes = data.getInt(LAYOUT);
            }
            if(data.containsKey(TEXT_STR))
            {
                String inText = data.getString(TEXT_STR);
                // A null TEXT_VALUE gives an empty starting text, the same as having no key.
                initialText = inText == null ? "" : inText;
            }
        }
    }

    @NotNull
    @Override
    public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState)
    {
        final Activity a = this.requireActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(a);
        LayoutInflater li = a.getLayoutInflater();

        View v = li.inflate(this.layoutRes, null);
        TextView topHint = v.findViewById(R.id.top_hint);
        // top_hint is optional, and layouts without it skip this block.
        if(topHint != null)
        {
            if (this.hasTopHint)
            {
                topHint.setText(this.topHintRes);
                topHint.setVisibility(View.VISIBLE);
            }
            else
            {
                topHint.setVisibility(View.GONE);
            }
        }

        EditText input = v.findViewById(R.id.text_entry);
        input.setHint(this.hintRes);
        // An empty initialText leaves the field blank, so only the hint shows.
        if(initialText.length() > 0)
        {
            input.setText(this.initialText);
        }
        // The title is chosen as follows: with titleText empty and titleRes not -1, the resource
        // string is shown. For example, newInstance leaves titleText empty and sets titleRes, so
        // getString(titleRes) is used. A TITLE_STR of "Rename" sets titleRes to -1, so "Rename" is
        // shown.
        builder.setView(v)
               .setPositiveButton(this.positiveRes,
                       new TextEntryConfirmListener(this, input))
               .setNegativeButton(this.negativeRes, DismissTextEntryListener.INSTANCE) // Cancel
               .setTitle(titleText.length() == 0 && titleRes != -1 ? a.getString(this.titleRes) : titleText);

        AlertDialog d = builder.create();
        return d;
    }

    public interface TextEntryCallback
    {
        void onTextEntered(String enteredText);
    }

    /** @noinspection SameParameterValue*/
    public static final TextEntryDialogFragment newInstance(int positiveRes, int negativeRes, int hintRes, int titleRes)
    {
        // By itself this stores only the four ids. Such an instance uses the default layout, no
        // top hint, no starting text and a title from titleRes.
        TextEntryDialogFragment d = new TextEntryDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(POSITIVE_BTN, positiveRes);
        bundle.putInt(NEGATIVE_BTN, negativeRes);
        bundle.putInt(TEXT_HINT, hintRes);
        bundle.putInt(TITLE, titleRes);
        d.setArguments(bundle);

        return d;
    }
}
