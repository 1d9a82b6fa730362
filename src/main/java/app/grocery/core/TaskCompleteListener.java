/*
 * Completion callback for Firebase tasks whose behaviour is chosen by an integer kind, with two
 * untyped arguments cast per kind. Kind 0 hands a stored e-mail string to a CompletionAction
 * without checking the task's outcome. Kind 1 follows a storage upload, fetching the image's
 * download URL on success and reporting failure otherwise. Every other kind treats the task as a
 * read of the signed-in user's document: it subscribes to that document and to user documents
 * granting this user access, and when no document exists it seeds a new account with default
 * categories, a list, a store and item history.
 */
package app.grocery.core;

import android.content.Context;
import android.content.res.Resources;

import app.adapter.ColorGridAdapter;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.syterel.groceryproapp.R;
import com.syterel.groceryproapp.models.Database;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

public final class TaskCompleteListener implements OnCompleteListener {

    public final int kind;
    public final Object secondary;
    public final Object primary;

    public TaskCompleteListener(Object primary, Object secondary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final void onComplete(Task task) {
        switch (kind) {
            case 0: {
            AuthViewModel.CompletionAction completionAction = (AuthViewModel.CompletionAction) this.primary;
            String email = (String) this.secondary;

            completionAction.onResult(email);
            return;
        }
            case 1: {
            StorageReference imageRef = (StorageReference) this.primary;
            Database.ImageUploadListener imageUploadListener = (Database.ImageUploadListener) this.secondary;

            if (task.isSuccessful()) {
                // Resolve the download URL of the uploaded image
                imageRef.getDownloadUrl().addOnCompleteListener(new DownloadUrlHandler(imageUploadListener));
            } else {
                imageUploadListener.onFailure();
            }
            return;


        }
            // Here primary must be the FirebaseServer and secondary a Context whose resources hold
            // the seed arrays; when the task failed, nothing below runs.
            default: {
            FirebaseServer server = (FirebaseServer) this.primary;
            Context context = (Context) this.secondary;

            if (task.isSuccessful()) {
                DocumentSnapshot snapshot = (DocumentSnapshot) task.getResult();
                boolean uidEmpty = true;
                // No existing user document means this is a new user
                boolean isNewUser = snapshot == null || !snapshot.exists();
                // A new account has no stored data, so every Section value is put into
                // database.loaded at once; the lock is that set itself, so other code changing it
                // must synchronize on the same object.
                if (isNewUser) {
                    Database database = server.db;

                    Set<Section> loaded = database.loaded;
                    synchronized (loaded) {
                        Set loadedSections = database.loaded;
                        Section[] values = Section.values();
                        loadedSections.addAll(Arrays.asList(values));
                    }
                }

                FirebaseUser user = server.user;
                String uid = user != null ? user.getUid() : null;
                // A null user or uid becomes "", which skips both listeners below; the new-user
                // seeding further down still runs in that case.
                if (uid == null) {
                    uid = "";
                }
                if (uid.length() != 0) {
                    uidEmpty = false;
                }
                if (!uidEmpty) {
                    FirebaseUser currentUser = server.user;
                    if (currentUser != null) {
                        FirebaseFirestore firebaseFirestore = server.firestoreDB;
                        // Reference to users/{uid}
                        String userId = currentUser.getUid();
                        DocumentReference userDoc = firebaseFirestore.collection("users").document(userId);
                        // The registration is kept in sharingRegistration so the caller can remove it
                        // later.
                        server.sharingRegistration = userDoc.addSnapshotListener(new UserDocListener(server, currentUser, userDoc));
                    }

                    // Listens to at most 10 user documents whose access array contains this uid;
                    // the registration is kept in accessRegistration so it can be removed later.
                    FirebaseFirestore usersFirestore = server.firestoreDB;
                    server.accessRegistration = usersFirestore.collection("users")
                            .whereArrayContains("access", uid)
                            .limit(10L).addSnapshotListener(new UserDocsListener(server, uid));
                }
                // Seeding order matters: categories first so their ids exist for createUser and
                // the history entries, then the list and store, then history, then the event log
                // and notifyLoaded last.
                if (isNewUser) {
                    Database database = server.db;

                    CategoryManager categoryManager = database.categories;
                    // The default category goes straight into the map, with its listeners told by
                    // hand instead of through addCategory, and it is not added to categoryIds, so
                    // index 0 there is the first name in categories_array.
                    categoryManager.categories.put(CategoryManager.DEFAULT_CATEGORY_ID, CategoryManager.DEFAULT_CATEGORY);
                    for (CategoryManager.CategoryListener listener : categoryManager.listeners) {
                        listener.onCategoryAdded(CategoryManager.DEFAULT_CATEGORY_ID);
                    }

                    ArrayList<String> categoryJson = new ArrayList<>();
                    categoryJson.add(CategoryManager.DEFAULT_CATEGORY.toJson());
                    Resources resources = context.getResources();
                    String[] categoryNames = resources.getStringArray(R.array.categories_array);
                    ArrayList categoryIds = new ArrayList();
                    // colorIndexes must be at least as long as categoryNames and each value must
                    // be a valid index into ColorGridAdapter.COLORS, or the loop throws
                    // ArrayIndexOutOfBoundsException.
                    int[] colorIndexes = resources.getIntArray(R.array.categories_colors_array);

                    for (int i = 0; i < categoryNames.length; i++) {
                        int[] rgb = ColorGridAdapter.COLORS[colorIndexes[i]];
                        // Formats the RGB triple as lowercase two-digit hex, e.g. {255, 0, 128}
                        // gives "#ff0080".
                        String color = String.format("#%02x%02x%02x", Arrays.copyOf(new Object[]{Integer.valueOf(rgb[0]), Integer.valueOf(rgb[1]), Integer.valueOf(rgb[2])}, 3));

                        CategoryManager categories = database.categories;
                        String name = categoryNames[i];
                        Category category = categories.addCategory(name, color, false);

                        categoryJson.add(category.toJson());
                        categoryIds.add(category.id);
                    }

                    // createUser receives the default category's JSON followed by each seeded
                    // category's JSON, in resource order.
                    server.createUser(categoryJson);
                    database.createList();
                    database.createStore();
                    // historyCache is registered as a category listener only after the seeded
                    // categories exist, so it is not a listener while they are added.
                    database.categories.addListener(database.historyCache);

                    String[] produce = resources.getStringArray(R.array.produce_array);
                    String[] dairy = resources.getStringArray(R.array.dairy_array);
                    String[] meat = resources.getStringArray(R.array.meat_array);
                    String[] bread = resources.getStringArray(R.array.bread_array);
                    String[] baking = resources.getStringArray(R.array.baking_array);
                    String[] canned = resources.getStringArray(R.array.canned_array);
                    String[] pasta = resources.getStringArray(R.array.pasta_array);
                    String[] breakfast = resources.getStringArray(R.array.breakfast_array);
                    String[] frozen = resources.getStringArray(R.array.frozen_array);
                    String[] medical = resources.getStringArray(R.array.medical_array);
                    String[] cleaning = resources.getStringArray(R.array.cleaning_array);
                    String[] household = resources.getStringArray(R.array.household_array);
                    String[] alcohol = resources.getStringArray(R.array.alcohol_array);

                    // Each resource array is filed under a fixed position in categoryIds, so
                    // categories_array needs at least 13 names in the matching order: position 0
                    // takes dairy, 1 meat, 2 produce, 3 bread, and positions 4 to 12 follow the
                    // arrays in the order below.
                    HistoryCache historyCache = database.historyCache;
                    for (String s : produce) {
                        historyCache.onItem(s, (Category.CategoryId) categoryIds.get(2));
                    }
                    for (String s : dairy) {
                        historyCache.onItem(s, (Category.CategoryId) categoryIds.get(0));
                    }
                    for (String s : meat) {
                        historyCache.onItem(s, (Category.CategoryId) categoryIds.get(1));
                    }
                    for (String s : bread) {
                        historyCache.onItem(s, (Category.CategoryId) categoryIds.get(3));
                    }
                    for (String s : baking) {
                        historyCache.onItem(s, (Category.CategoryId) categoryIds.get(4));
                    }
                    for (String s : canned) {
                        historyCache.onItem(s, (Category.CategoryId) categoryIds.get(5));
                    }
                    for (String s : pasta) {
                        historyCache.onItem(s, (Category.CategoryId) categoryIds.get(6));
                    }
                    for (String s : breakfast) {
                        historyCache.onItem(s, (Category.CategoryId) categoryIds.get(7));
                    }
                    for (String s : frozen) {
                        historyCache.onItem(s, (Category.CategoryId) categoryIds.get(8));
                    }
                    for (String s : medical) {
                        historyCache.onItem(s, (Category.CategoryId) categoryIds.get(9));
                    }
                    for (String s : cleaning) {
                        historyCache.onItem(s, (Category.CategoryId) categoryIds.get(10));
                    }
                    for (String s : household) {
                        historyCache.onItem(s, (Category.CategoryId) categoryIds.get(11));
                    }
                    for (String s : alcohol) {
                        historyCache.onItem(s, (Category.CategoryId) categoryIds.get(12));
                    }
                    database.logEvent("New user");

                    database.notifyLoaded();
                }
            }
            return;


        }
        }
    }
}
