package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Every short-named override forwards to a named final method, and each named method calls the
 * matching superclass overload through super, so dispatch never loops back into the overrides.
 * Calling this.a(...) from a named method instead would recurse without end.
 */
public final class GlideRequestOptions extends lo implements Cloneable{

    @Override
    @CheckResult
    public lo a() {
        return cloneOptions();
    }

    @Override
    @CheckResult
    @NonNull
    public lo a(@FloatRange(from = 0.0D, to = 1.0D) float multiplier) {
        // The @FloatRange bounds are annotations only; nothing here rejects values outside 0 to 1.
        return sizeMultiplier(multiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public lo a(@DrawableRes int placeholderId) {
        return placeholderRes(placeholderId);
    }

    @Override
    @CheckResult
    @NonNull
    public lo a(int width, int height) {
        // Width and height are passed on unchecked.
        return overrideSize(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public lo a(@NonNull Bitmap.CompressFormat format) {
        return encodeFormat(format);
    }

    @Override
    @CheckResult
    @NonNull
    public lo a(@Nullable Drawable placeholderDrawable) {
        return placeholder(placeholderDrawable);
    }

    @Override
    @CheckResult
    @NonNull
    public lo a(@NonNull dn decodeFormat) {
        return withDecodeFormat(decodeFormat);
    }

    @Override
    @CheckResult
    @NonNull
    public lo a(@NonNull ed priority) {
        return withPriority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public lo a(@NonNull ek option, @NonNull Object value) {
        // Raw signature: the value is not checked against the option's type parameter at compile
        // time. A mismatched pair goes straight to setOption and then to the superclass.
        return setOption(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public lo a(@NonNull eo transformation) {
        return withBitmapTransform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public lo a(@NonNull iu transformation) {
        return transform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public lo a(@NonNull lo options) {
        return apply(options);
    }

    @Override
    @CheckResult
    @NonNull
    public lo a(boolean skip) {
        return skipMemoryCache(skip);
    }

    @Override
    @CheckResult
    @NonNull
    public lo a(@NonNull eo[] transformations) {
        // The array is passed on as the varargs parameter unchanged.
        return withBitmapTransforms(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public lo b(@DrawableRes int errorId) {
        return errorRes(errorId);
    }

    @Override
    @CheckResult
    @NonNull
    public lo b(@Nullable Drawable errorDrawable) {
        return error(errorDrawable);
    }

    @Override
    @CheckResult
    @NonNull
    public lo b(@NonNull ei strategy) {
        return diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public lo b(@NonNull fp transition) {
        return withTransition(transition);
    }

    @Override
    @CheckResult
    @NonNull
    public lo b(@NonNull Class resourceClass) {
        return withResourceClass(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public lo b(boolean onlyFromCache) {
        return onlyRetrieveFromCache(onlyFromCache);
    }

    @Override
    @CheckResult
    @NonNull
    public lo c(@DrawableRes int resourceId) {
        return fallbackRes(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public lo c(@Nullable Drawable drawable) {
        return fallback(drawable);
    }

    @Override
    @CheckResult
    public Object clone() throws CloneNotSupportedException {
        // Returns whatever cloneOptions returns; this body never throws CloneNotSupportedException
        // itself.
        return cloneOptions();
    }

    @Override
    @CheckResult
    @NonNull
    public lo d() {
        return dontAnimate();
    }

    @Override
    @CheckResult
    @NonNull
    public lo d(@IntRange(from = 0L, to = 100L) int value) {
        // The 0 to 100 range is only annotated, not enforced here.
        return quality(value);
    }

    @Override
    @CheckResult
    @NonNull
    public lo e() {
        return optionalCenterCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public lo f() {
        return centerCrop();
    }

    @Override
    @NonNull
    public lo g() {
        return optionalFitCenter();
    }

    @Override
    @NonNull
    public lo h() {
        return fitCenter();
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions sizeMultiplier(@FloatRange(from = 0.0D, to = 1.0D) float sizeMultiplier) {
        // Each cast holds only while the superclass returns an instance of this class. Any other
        // type returned there throws ClassCastException at the caller.
        return (GlideRequestOptions) super.a(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequestOptions) super.a(skipMemoryCache);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions withTransition(@NonNull fp transition) {
        return (GlideRequestOptions) super.b(transition);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions withDecodeFormat(@NonNull dn decodeFormat) {
        return (GlideRequestOptions) super.a(decodeFormat);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions placeholder(@Nullable Drawable placeholderDrawable) {
        return (GlideRequestOptions) super.a(placeholderDrawable);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions placeholderRes(@DrawableRes int placeholderId) {
        return (GlideRequestOptions) super.a(placeholderId);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions error(@Nullable Drawable errorDrawable) {
        return (GlideRequestOptions) super.b(errorDrawable);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions errorRes(@DrawableRes int errorId) {
        return (GlideRequestOptions) super.b(errorId);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions fallback(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.c(drawable);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions fallbackRes(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.c(resourceId);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (GlideRequestOptions) super.b(onlyRetrieveFromCache);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions overrideSize(int width, int height) {
        return (GlideRequestOptions) super.a(width, height);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions diskCacheStrategy(@NonNull ei strategy) {
        return (GlideRequestOptions) super.b(strategy);
    }

    @CheckResult
    public final GlideRequestOptions cloneOptions() {
        return (GlideRequestOptions) super.a();
    }

    @NonNull
    @CheckResult
    public final <T> GlideRequestOptions setOption(@NonNull ek<T> option, @NonNull T value) {
        // Both arguments are forwarded as given; the generic T only ties the value to the option
        // for callers that use this typed method.
        return (GlideRequestOptions) super.a(option, value);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions withResourceClass(@NonNull Class<?> resourceClass) {
        return (GlideRequestOptions) super.b(resourceClass);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (GlideRequestOptions) super.a(format);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions quality(@IntRange(from = 0L, to = 100L) int value) {
        return (GlideRequestOptions) super.d(value);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions withPriority(@NonNull ed priority) {
        return (GlideRequestOptions) super.a(priority);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions transform(@NonNull iu transformation) {
        return (GlideRequestOptions) super.a(transformation);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.d();
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.e();
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.f();
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions withBitmapTransform(@NonNull eo<Bitmap> transformation) {
        return (GlideRequestOptions) super.a(transformation);
    }

    @NonNull
    @SafeVarargs
    @CheckResult
    public final GlideRequestOptions withBitmapTransforms(@NonNull eo<Bitmap>... transformations) {
        return (GlideRequestOptions) super.a(transformations);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions apply(@NonNull lo r1) {
        return (GlideRequestOptions) super.a(r1);
    }

    @NonNull
    public final GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.g();
    }

    @NonNull
    public final GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.h();
    }

    /**
     * When i() returns true, this object is left unchanged and a cloned copy is locked and
     * returned. Otherwise AvatarDefaults.apply runs on this object, which is returned. Callers
     * must use the return value, since it can be a different object.
     */
    @NonNull
    @CheckResult
    public GlideRequestOptions lock() {
        GlideRequestOptions options = this;
        if (i()) {
            options = cloneOptions().lock();
        } else {
            AvatarDefaults.apply(this);
        }
        return options;
    }

}
