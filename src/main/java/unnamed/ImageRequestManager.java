/*
 * Extends Glide's RequestManager so that every builder it hands out is an ImageRequestBuilder and
 * every options object it stores is a GlideRequestOptions. as() is the single place builders are
 * created, and the base class's asBitmap, asDrawable and load go through it. That routing is what
 * lets the narrowing casts in the overrides below succeed.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class ImageRequestManager extends RequestManager {

    public ImageRequestManager(@NonNull Glide glide,
                        @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode,
                        @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void setRequestOptions(
            @NonNull RequestOptions requestOptions) {
        // Any other options type is wrapped with apply first, so super only ever receives
        // GlideRequestOptions from here.
        if (requestOptions instanceof GlideRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new GlideRequestOptions().apply(requestOptions));
        }
    }

    @CheckResult
    @NonNull
    public <ResourceType>
    ImageRequestBuilder<ResourceType> as(
            @NonNull Class<ResourceType> resourceClass) {
        // Overrides the base factory, so any builder the base class creates is of this type and is
        // typed to resourceClass.
        return new ImageRequestBuilder<>(glide, this, resourceClass,
                context);
    }

    public ImageRequestManager applyRequestOptions(
            @NonNull  RequestOptions requestOptions) {
        // Merges the given options into this manager's defaults and returns this manager, cast
        // back so calls can be chained.
        return (ImageRequestManager) super.applyDefaultRequestOptions(requestOptions);
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<Bitmap> asBitmap() {
        // The cast needs super.asBitmap() to return an ImageRequestBuilder. Anything else fails with
        // ClassCastException.
        return (ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.asDrawable();
    }


    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> load(@Nullable String string) {
        // load(String) becomes a Drawable request via asDrawable(), which is why the result is
        // typed Drawable.
        return (ImageRequestBuilder<Drawable>) super.load(string);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> load(@Nullable File file) {
        return (ImageRequestBuilder<Drawable>) super.load(file);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> load(
            @Nullable Integer resourceId) {
        return (ImageRequestBuilder<Drawable>) super.load(resourceId);
    }
}
