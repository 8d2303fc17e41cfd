/*
 * Extends Glide's RequestBuilder so that chained calls keep returning this typed builder instead
 * of the base class. Each option setter routes its change into a GlideRequestOptions held in
 * requestOptions. The first time, it converts the current options with apply so that earlier
 * settings carry over. The remaining overrides call the base implementation and cast the result
 * back to ImageRequestBuilder. The cast holds because those base methods return the same builder
 * they were called on.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Typed builder. Every option setter below leaves a GlideRequestOptions in requestOptions and returns this, so
 * calls can be chained.
 */
public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType>
        implements Cloneable {

    /**
     * Package-private: ImageRequestManager.as creates these, passing itself as the manager and the
     * class to transcode into.
     */
    ImageRequestBuilder(Glide glide, RequestManager requestManager,
                        Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> signature(
            @NonNull Key cacheStrategy) {
        // Same pattern in every setter: if getMutableOptions() is already a GlideRequestOptions the setting goes
        // straight onto it. Otherwise a new GlideRequestOptions is built from requestOptions with apply, and
        // the setting is added to that.
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // The object the options call returns is stored back into requestOptions, so the
            // builder always keeps the latest options instance.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).signature(cacheStrategy);
        } else {
            // apply(requestOptions) copies the settings made so far into the new
            // GlideRequestOptions, so switching type does not drop them.
            requestOptions = new GlideRequestOptions().apply(requestOptions)
                    .signature(cacheStrategy);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> placeholder(
            @Nullable Drawable imageResource) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // Drawable form. The int overload further down takes a resource id instead.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).placeholder(imageResource);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions)
                    .placeholder(imageResource);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> error(
            @Nullable Drawable imageResource) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // The error drawable is what Glide shows when the load fails.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).error(imageResource);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions)
                    .error(imageResource);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> fallback(
            @Nullable Drawable drawable) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // The fallback is shown when the model passed to load is null.
            requestOptions = ((GlideRequestOptions) getMutableOptions())
                    .fallback(drawable);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions)
                    .fallback(drawable);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> fallback(
            @DrawableRes int resourceId) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // Resource-id form of fallback, routed the same way as the Drawable form.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).fallback(resourceId);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions)
                    .fallback(resourceId);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // The placeholder is shown while the load is still in progress.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).placeholder(resourceId);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).placeholder(resourceId);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // Chooses which data, if any, Glide caches on disk for this request.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).diskCacheStrategy(strategy);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).diskCacheStrategy(strategy);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> format(@NonNull DecodeFormat format) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // For example, DecodeFormat.PREFER_RGB_565 uses 2 bytes per pixel instead of the 4 of
            // ARGB_8888, halving bitmap memory at the cost of colour depth.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).format(format);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).format(format);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> centerCrop() {
        // Scales the image so it fills the target and trims the overflow. circleCrop below also
        // clips the result to a circle.
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).centerCrop();
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).centerCrop();
        }
        return this;
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> circleCrop() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).circleCrop();
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).circleCrop();
        }
        return this;
    }


    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> priority(
            @NonNull Priority priority) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // Priority orders this load against others queued in Glide. It does not cancel
            // anything.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).priority(priority);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions)
                    .priority(priority);
        }
        return this;
    }



    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> defaults() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // Delegates to GlideRequestOptions.defaults(), and the result replaces requestOptions
            // like any other setter.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).defaults();
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).defaults();
        }
        return this;
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> apply(
            @NonNull RequestOptions options) {
        // The cast needs super.apply to return an ImageRequestBuilder. Any other builder fails here with
        // ClassCastException.
        return (ImageRequestBuilder<TranscodeType>) super.apply(options);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> listener(
            @Nullable RequestListener<TranscodeType> requestListener) {
       // Replaces any listener set earlier rather than adding a second one.
       return (ImageRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> load(@Nullable Object model) {
        // A null model is accepted. Glide then shows the fallback drawable, or the error drawable
        // when no fallback is set.
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> load(@Nullable String string) {
        return (ImageRequestBuilder<TranscodeType>) super.load(string);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> load(@Nullable File file) {
        return (ImageRequestBuilder<TranscodeType>) super.load(file);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> load(
            @DrawableRes @RawRes @Nullable Integer resourceId) {
        // Integer overload for a drawable or raw resource id. The annotations only mark which ids
        // are expected.
        return (ImageRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> clone() {
        // Object.clone keeps the runtime class, so this cast always succeeds, and the copy keeps
        // the typed setters.
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }

}
