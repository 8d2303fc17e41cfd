package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import java.io.File;

/**
 * Typed builder. Every option setter below leaves a GlideRequestOptions in b and returns this, so
 * calls can be chained.
 */
public class ImageRequestBuilder<TranscodeType> extends do_<TranscodeType>
        implements Cloneable {

    ImageRequestBuilder(dj glide, dp requestManager,
                        Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> transform(
            @NonNull fp cacheStrategy) {
        // Same pattern in every setter: if a() is already a GlideRequestOptions the setting goes
        // straight onto it. Otherwise a new GlideRequestOptions is built from b with apply, and
        // the setting is added to that.
        if (a() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) a()).withTransition(cacheStrategy);
        } else {
            b = new GlideRequestOptions().apply(b)
                    .withTransition(cacheStrategy);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> placeholder(
            @Nullable Drawable imageResource) {
        if (a() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) a()).placeholder(imageResource);
        } else {
            b = new GlideRequestOptions().apply(b)
                    .placeholder(imageResource);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> error(
            @Nullable Drawable imageResource) {
        if (a() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) a()).error(imageResource);
        } else {
            b = new GlideRequestOptions().apply(b)
                    .error(imageResource);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> fallback(
            @Nullable Drawable drawable) {
        if (a() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) a())
                    .fallback(drawable);
        } else {
            b = new GlideRequestOptions().apply(b)
                    .fallback(drawable);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> placeholderResource(
            @DrawableRes int resourceId) {
        if (a() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) a()).fallbackRes(resourceId);
        } else {
            b = new GlideRequestOptions().apply(b)
                    .fallbackRes(resourceId);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> applyOptions(
            @NonNull ed priority) {
        if (a() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) a()).withPriority(priority);
        } else {
            b = new GlideRequestOptions().apply(b)
                    .withPriority(priority);
        }
        return this;
    }



    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> dontTransition() {
        if (a() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) a()).lock();
        } else {
            b = new GlideRequestOptions().apply(b).lock();
        }
        return this;
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> applyRequestOptions(
            @NonNull lo options) {
        // The cast needs super.a to return an ImageRequestBuilder. Any other do_ fails here with
        // ClassCastException.
        return (ImageRequestBuilder<TranscodeType>) super.a(options);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> addListener(
            @Nullable ln<TranscodeType> requestListener) {
       return (ImageRequestBuilder<TranscodeType>) super.a(requestListener);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> load(@Nullable Object model) {
        // Generic casts are unchecked: only the ImageRequestBuilder part is checked at runtime,
        // not TranscodeType.
        return (ImageRequestBuilder<TranscodeType>) super.a(model);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> load(@Nullable String string) {
        return (ImageRequestBuilder<TranscodeType>) super.a(string);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> load(@Nullable File file) {
        return (ImageRequestBuilder<TranscodeType>) super.a(file);
    }

    /**
     * Takes Integer so that null fits. An int argument boxes to this overload, because it is more
     * specific than load(Object).
     */
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> load(
            @DrawableRes @RawRes @Nullable Integer resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.a(resourceId);
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> copy() {
        return (ImageRequestBuilder<TranscodeType>) super.b();
    }

    // Overrides of the base builder that forward to the typed variants above
    @Override
    @CheckResult
    @NonNull
    public do_ a(@Nullable File file) {
        // Each base-type entry point goes to its typed method, so both paths share one cast and
        // end at the same super call.
        return load(file);
    }

    @Override
    @CheckResult
    @NonNull
    public do_ a(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return load(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public do_ a(@Nullable Object model) {
        return load(model);
    }

    @Override
    @CheckResult
    @NonNull
    public do_ a(@Nullable String string) {
        return load(string);
    }

    @Override
    @CheckResult
    @NonNull
    public do_ a(@Nullable ln requestListener) {
        return addListener(requestListener);
    }

    @Override
    @CheckResult
    @NonNull
    public do_ a(@NonNull lo options) {
        return applyRequestOptions(options);
    }

    /**
     * copy() calls super.b(), not b(), so this does not loop.
     */
    @Override
    @CheckResult
    public do_ b() {
        return copy();
    }

    @Override
    @CheckResult
    public Object clone() throws CloneNotSupportedException {
        // Never throws CloneNotSupportedException. Callers that use this type must still handle
        // it, because the clause is declared.
        return copy();
    }

}
