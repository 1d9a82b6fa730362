/*
 * Wraps an animated GIF drawable as a managed resource. prepare gets the first frame ready to
 * draw, and getByteSize reports the decoder's size plus the first frame's. release stops the
 * animation and dismantles the drawable's frame loader in place, and afterwards the drawable is
 * flagged recycled and its loader marked cleared.
 */
package app.gif;

import android.graphics.Bitmap;

import drawable.DrawableResourceBase;

public class GifDrawableResource extends DrawableResourceBase<AnimatedGifDrawable>{

    public GifDrawableResource(AnimatedGifDrawable drawable){
        super(drawable);
    }

    @Override
    public void prepare(){
        ((AnimatedGifDrawable)this.drawable).getFirstFrame().prepareToDraw();
    }

    @Override
    public Class<AnimatedGifDrawable> getResourceType(){
        return AnimatedGifDrawable.class;
    }

    @Override
    public void release(){
        ((AnimatedGifDrawable)this.drawable).stop();
        AnimatedGifDrawable gif = (AnimatedGifDrawable)this.drawable;
        gif.recycled = true;
        FrameLoader loader = gif.state.frameLoader;
        loader.callbacks.clear();
        Bitmap firstFrame = loader.firstFrame;
        if(firstFrame != null){
            // The first frame goes back to the bitmap pool, and its field is nulled so a second
            // release cannot pool it again.
            loader.bitmapPool.put(firstFrame);
            loader.firstFrame = null;
        }
        loader.running = false;
        // The current, next and pending targets are each cleared through the request manager and
        // then nulled, so any that is already null is skipped.
        FrameLoader.FrameTarget current = loader.current;
        if(current != null){
            loader.requestManager.clear(current);
            loader.current = null;
        }
        FrameLoader.FrameTarget next = loader.next;
        if(next != null){
            loader.requestManager.clear(next);
            loader.next = null;
        }
        FrameLoader.FrameTarget pendingTarget = loader.pendingTarget;
        if(pendingTarget != null){
            loader.requestManager.clear(pendingTarget);
            loader.pendingTarget = null;
        }
        loader.decoder.clear();
        loader.cleared = true;
    }

    @Override
    public int getByteSize(){
        AnimatedGifDrawable gif = (AnimatedGifDrawable)this.drawable;
        FrameLoader loader = gif.state.frameLoader;
        // The cost is the decoder's bytes plus the first frame's, e.g. 400000 + 40000 = 440000.
        return loader.decoder.getByteSize() + loader.firstFrameSize;
    }
}
