/*
 * Rotates the recipe's image inside a coroutine body and saves the result as the recipe's new
 * image. l() loads the current image through Glide into a square target sized by recipe_icon_size.
 * It rotates the image with a Matrix and writes it as a JPEG to the file from t7.e_2.q. Only after
 * both the write and the close succeed does it store the file URI on the recipe and hand it to
 * imageLive. a() builds a fresh instance bound to a new continuation, and g() builds one and runs
 * l() on it at once; both copy viewModel, context and rotation.
 */
package app.grocery.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;

import com.syterel.groceryproapp.models.Recipe;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import e.ResultKt;
import oa.Unit;
import qa.Continuation;
import sa.DebugMetadata;
import sa.SuspendLambda;
import xa.Function2;
import ya.Intrinsics;

@DebugMetadata(c = "com.syterel.groceryproapp.models.EditRecipeViewModel$rotatePhoto$1", f = "EditRecipeViewModel.kt", l = {}, m = "invokeSuspend")
public final class RotatePhotoContinuation extends SuspendLambda implements Function2 {
    public final RecipeEditViewModel viewModel;
    public final Context context;
    // Angle in degrees handed to Matrix.postRotate.
    public final int rotation;

    public RotatePhotoContinuation(RecipeEditViewModel recipeEditViewModel, Context context, int i, Continuation<? super RotatePhotoContinuation> continuation) {
        super(2, continuation);
        this.viewModel = recipeEditViewModel;
        this.context = context;
        this.rotation = i;
    }

    @Override
    public final Continuation<Unit> a(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new RotatePhotoContinuation(this.viewModel, this.context, this.rotation, (Continuation) continuation);
    }

    @Override
    public Object g(Object coroutineScope, Object continuation) {
        new RotatePhotoContinuation(this.viewModel, this.context, this.rotation, (Continuation) continuation).l(Unit.a);
        return Unit.a;
    }

    @Override
    public final Object l(Object result) {
        ResultKt.j(result);
        RecipeEditViewModel editViewModel = this.viewModel;
        Context context = this.context;
        int rotation = this.rotation;
        // The image is requested at this many pixels on each side.
        int imageSize = context.getResources().getDimensionPixelSize(com.syterel.groceryproapp.R.dimen.recipe_icon_size);
        Bitmap temp = null;

        // loads the recipe image synchronously at icon size
        try {
            com.bumptech.glide.h_2 request = com.bumptech.glide.b_2.d(context)
                .b()
                .B(editViewModel.recipe.getImage())
                .a(new m3.g().b());
            m3.e_2 target = new m3.e_2<>(imageSize, imageSize);
            request.y(target, target, request, q3.e_2.b);
            // get() waits for the load to finish. Any failure is printed and leaves temp null, in
            // which case nothing below runs and the recipe is unchanged.
            temp = (Bitmap) target.get();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (temp != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            // Passing true for filter smooths the result. With rotation 90, a 120x80 bitmap comes
            // out as 80x120.
            Bitmap rotatedBitmap = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), matrix, true);
            // The source is recycled right after the rotated copy is made, since only the copy is
            // written.
            temp.recycle();
            File file = t7.e_2.q(context);

            // With no file available, the rotated image is not saved and the recipe keeps its old
            // image.
            if (file != null) {
                // Starts true and is cleared by a failed write or a failed close; either one keeps
                // the old image.
                boolean success = true;
                FileOutputStream out = null;

                try {
                    try {
                        out = new FileOutputStream(file);
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // The image is compressed into memory first at JPEG quality 90, then
                        // written to the file in a single call.
                        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                        byte[] bitmapData = bos.toByteArray();
                        out.write(bitmapData);
                        out.flush();
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                        success = false;
                    }
                } finally {
                    // Closing in finally also runs after a failed write; out is null only when the
                    // stream could not be opened.
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ex3) {
                            success = false;
                        }
                    }
                }

                // Recycled whether or not the write succeeded, after the last use of its pixels.
                rotatedBitmap.recycle();
                if (success) {
                    Uri uri = Uri.fromFile(file);
                    Recipe recipe = editViewModel.recipe;
                    String uri2 = uri.toString();
                    Intrinsics.c(uri2, "u.toString()");
                    // The recipe's image becomes the file URI string of the saved file, and the
                    // same string is passed to imageLive.
                    recipe.setImage(uri2);
                    editViewModel.imageLive.k(uri.toString());
                }
            }
        }
        // Unit is returned on every path, including failures, so the caller gets no sign of
        // whether the rotation was saved.
        return Unit.a;
    }
}
