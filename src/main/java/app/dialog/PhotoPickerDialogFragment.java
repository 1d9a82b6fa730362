/*
 * Dialog fragment that shows photo paths in a two-column grid and reports the one that is tapped.
 * onCreate copies the PHOTOS argument into photos. onCreateDialog gives that list to an
 * ImageGridAdapter, with this fragment as the click listener. onImageSelected passes the chosen
 * path to callback, if it is set, and then dismisses; Cancel is the only button.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ImageGridAdapter;

import com.syterel.groceryproapp.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PhotoPickerDialogFragment extends BaseDialogFragment
        implements ImageGridAdapter.OnImageClickListener
{
    /**
     * The caller sets this directly, so it is null after a system recreation and picks are then
     * dropped.
     */
    @Nullable
    public PhotoPickedCallback callback;
    public final List<String> photos = new ArrayList<>();

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = this.getArguments();
        if(args != null)
        {
            // photos is cleared only when arguments exist. Without arguments it keeps its
            // contents, which are empty on a new instance.
            photos.clear();
            ArrayList<String> paths = args.getStringArrayList("PHOTOS");
            if(paths != null)
            {
                for(String path : paths)
                {
                    photos.add(path);
                }
            }
        }
    }

    @Override
    public void onImageSelected(final @NotNull String image)
    {
        if(this.callback != null)
        {
            this.callback.onPhotoPicked(image);
        }
        // The dialog closes even when there is no callback, so a tap always ends the picker.
        dismiss();
    }

    @NotNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
    {
        final Activity a = this.requireActivity();
        AlertDialog.Builder b = new AlertDialog.Builder(a);
        LayoutInflater li = a.getLayoutInflater();
        View v = li.inflate(R.layout.photo_picker_dialog, null);
        RecyclerView photoGrid = v.findViewById(R.id.photo_grid);
        GridLayoutManager layoutManager = new GridLayoutManager(a, 2);
        photoGrid.setLayoutManager(layoutManager);

        // The adapter receives the photos list itself. onCreate runs before onCreateDialog, so the
        // list is already filled at this point.
        ImageGridAdapter adapter = new ImageGridAdapter(a, this.photos, this);
        photoGrid.setAdapter(adapter);

        b.setView(v);
        b.setNegativeButton(android.R.string.cancel, DismissSwitchListener.DISMISS_PHOTO_PICKER);
        b.setTitle(R.string.select_photo);

        AlertDialog d = b.create();

        return d;
    }

    public interface PhotoPickedCallback
    {
        public void onPhotoPicked(@NotNull String selectedPhoto);
    }
}
