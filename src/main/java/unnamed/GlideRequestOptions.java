/*
 * Subclasses Glide's RequestOptions so that every chained option call keeps this type. Each
 * override delegates to the superclass and casts the result, which holds because the superclass
 * returns either this object or a clone of it, and clone keeps the runtime class. defaults adds
 * AvatarDefaults to the chain with the same auto-clone handling as the library options.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Each method overrides Glide's option of the same name and calls it through super, so the
 * options chain stays typed as GlideRequestOptions.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable{

    /**
     * Glide scales the target size by this factor, limited to 0 to 1, so 0.5 on a 200 by 100
     * target asks for 100 by 50.
     */
    @NonNull
    @CheckResult
    public final GlideRequestOptions sizeMultiplier(@FloatRange(from = 0.0D, to = 1.0D) float sizeMultiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * true keeps the result out of the memory cache; the disk cache is still governed by
     * diskCacheStrategy.
     */
    @NonNull
    @CheckResult
    public final GlideRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    /**
     * The Key passed as transition becomes part of the cache key, so changing it makes Glide treat
     * the same source as a new entry.
     */
    @NonNull
    @CheckResult
    public final GlideRequestOptions signature(@NonNull Key transition) {
        return (GlideRequestOptions) super.signature(transition);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions format(@NonNull DecodeFormat decodeFormat) {
        return (GlideRequestOptions) super.format(decodeFormat);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions placeholder(@Nullable Drawable placeholderDrawable) {
        return (GlideRequestOptions) super.placeholder(placeholderDrawable);
    }

    /**
     * Setting the id clears any placeholder Drawable set earlier, and the Drawable overload clears
     * the id, so the last call wins.
     */
    @NonNull
    @CheckResult
    public final GlideRequestOptions placeholder(@DrawableRes int placeholderId) {
        return (GlideRequestOptions) super.placeholder(placeholderId);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions error(@Nullable Drawable errorDrawable) {
        return (GlideRequestOptions) super.error(errorDrawable);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions error(@DrawableRes int errorId) {
        return (GlideRequestOptions) super.error(errorId);
    }

    /**
     * Shown when the model is null, which is separate from the error image shown when a load
     * fails.
     */
    @NonNull
    @CheckResult
    public final GlideRequestOptions fallback(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.fallback(drawable);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions fallback(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.fallback(resourceId);
    }

    /**
     * With true, a request that misses every cache fails instead of fetching from the source.
     */
    @NonNull
    @CheckResult
    public final GlideRequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (GlideRequestOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    /**
     * Fixes the decoded size in pixels instead of taking it from the target view.
     */
    @NonNull
    @CheckResult
    public final GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    /**
     * Object.clone keeps the runtime class, so the cast is valid; Glide's clone also unlocks the
     * copy and turns auto-clone off on it.
     */
    @CheckResult
    public final GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @NonNull
    @CheckResult
    public final <T> GlideRequestOptions set(@NonNull Option<T> option, @NonNull T value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions decode(@NonNull Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (GlideRequestOptions) super.encodeFormat(format);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions encodeQuality(@IntRange(from = 0L, to = 100L) int value) {
        return (GlideRequestOptions) super.encodeQuality(value);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions priority(@NonNull Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions downsample(@NonNull DownsampleStrategy transformation) {
        return (GlideRequestOptions) super.downsample(transformation);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    /**
     * Sets this one bitmap transformation in place of earlier ones, whereas transforms applies
     * several in sequence.
     */
    @NonNull
    @CheckResult
    public final GlideRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    /**
     * SafeVarargs is allowed here only because the method is final; it suppresses the generic
     * varargs warning at call sites.
     */
    @NonNull
    @SafeVarargs
    @CheckResult
    public final GlideRequestOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequestOptions) super.transforms(transformations);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions apply(@NonNull RequestOptions r1) {
        return (GlideRequestOptions) super.apply(r1);
    }

    /**
     * Unlike the neighbouring methods these two carry no CheckResult, so ignoring their result
     * draws no lint warning.
     */
    @NonNull
    public final GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    @NonNull
    public final GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    /**
     * The avatar defaults of AvatarDefaults. When auto-clone is on, this object is left unchanged
     * and a cloned copy gets them. Otherwise AvatarDefaults.apply runs on this object, which is
     * returned. Callers must use the return value, since it can be a different object.
     */
    @NonNull
    @CheckResult
    public GlideRequestOptions defaults() {
        GlideRequestOptions options = this;
        if (isAutoCloneEnabled()) {
            // The recursive call runs on a clone whose auto-clone flag Glide has cleared, so it
            // takes the else branch and the recursion stops after one step.
            options = clone().defaults();
        } else {
            AvatarDefaults.apply(this);
        }
        return options;
    }

}
