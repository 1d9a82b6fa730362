/*
 * Applies a bitmap transformation to an animated GIF by running it once on the GIF's first frame.
 * The frame loader is then given both the transformation and the transformed frame, and the same
 * GIF resource is returned rather than a new one. Equality, hash code and digest all delegate to
 * the wrapped transformation, so two instances around equal bitmap transformations compare equal
 * and add the same bytes to a digest.
 */
package app.gif;

import android.content.Context;
import android.graphics.Bitmap;

import java.security.MessageDigest;
import java.util.Objects;

import bitmap.PooledBitmapResource;
import pool.BitmapRecycler;
import resource.ManagedResource;
import transform.ImageTransformation;

public class GifDrawableTransformation implements ImageTransformation<AnimatedGifDrawable>{

    public final ImageTransformation<Bitmap> bitmapTransformation;

    public GifDrawableTransformation(ImageTransformation<Bitmap> bitmapTransformation){
        // A null transformation fails here with a NullPointerException, so the other methods can
        // use the field without checking it.
        Objects.requireNonNull(bitmapTransformation, "Argument must not be null");
        this.bitmapTransformation = bitmapTransformation;
    }

    @Override
    public ManagedResource<AnimatedGifDrawable> transform(Context context, ManagedResource<AnimatedGifDrawable> resource, int targetWidth, int targetHeight){
        AnimatedGifDrawable gif = resource.get();
        // The first frame is wrapped together with the bitmap pool obtained for this context, so
        // it can be passed to a transformation that takes Bitmap resources.
        BitmapRecycler bitmapPool = com.bumptech.glide.b_2.b(context).t;
        Bitmap firstFrame = gif.getFirstFrame();
        PooledBitmapResource frameResource = new PooledBitmapResource(firstFrame, bitmapPool);
        ManagedResource<Bitmap> transformed = this.bitmapTransformation.transform(context, frameResource, targetWidth, targetHeight);
        // the untouched first-frame resource is no longer needed once a new one was produced
        if(!frameResource.equals(transformed)){
            frameResource.release();
        }
        // Whether it is the same resource or a new one, the transformed resource's bitmap is the
        // one handed to the loader.
        Bitmap transformedFrame = transformed.get();
        ImageTransformation<Bitmap> transformation = this.bitmapTransformation;
        gif.state.frameLoader.setFrameTransformation(transformation, transformedFrame);
        // The GIF is changed only through its frame loader, so the caller gets back the resource
        // it passed in.
        return resource;
    }

    @Override
    public void updateDigest(MessageDigest messageDigest){
        this.bitmapTransformation.updateDigest(messageDigest);
    }

    @Override
    public boolean equals(Object obj){
        if(obj instanceof GifDrawableTransformation){
            GifDrawableTransformation gifDrawableTransformation = (GifDrawableTransformation) obj;
            return this.bitmapTransformation.equals(gifDrawableTransformation.bitmapTransformation);
        }
        return false;
    }

    @Override
    public int hashCode(){
        return this.bitmapTransformation.hashCode();
    }
}
