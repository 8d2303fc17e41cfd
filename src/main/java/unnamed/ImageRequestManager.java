package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;

/**
 * Request manager whose builders are ImageRequestBuilder and whose request options always reach
 * super as GlideRequestOptions.
 */
public class ImageRequestManager extends dp {

    public ImageRequestManager(@NonNull dj glide,
                        @NonNull kp lifecycle, @NonNull ku treeNode,
                        @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void a(
            @NonNull lo requestOptions) {
        // Any other lo type is wrapped with apply first, so super only ever receives
        // GlideRequestOptions from here.
        if (requestOptions instanceof GlideRequestOptions) {
            super.a(requestOptions);
        } else {
            super.a(new GlideRequestOptions().apply(requestOptions));
        }
    }

    @CheckResult
    @NonNull
    public <ResourceType>
    ImageRequestBuilder<ResourceType> as(
            @NonNull Class<ResourceType> resourceClass) {
        // The new builder is handed this manager, so its forwarding overrides apply to every
        // request it starts.
        return new ImageRequestBuilder<>(a, this, resourceClass,
                b);
    }

    public ImageRequestManager applyRequestOptions(
            @NonNull  lo requestOptions) {
        return (ImageRequestManager) super.b(requestOptions);
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<Bitmap> asBitmap() {
        // The cast needs super.f() to return an ImageRequestBuilder. Anything else fails with
        // ClassCastException.
        return (ImageRequestBuilder<Bitmap>) super.f();
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.g();
    }


    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> load(@Nullable String string) {
        // The Drawable type argument is not checked at runtime; only the ImageRequestBuilder cast
        // is.
        return (ImageRequestBuilder<Drawable>) super.a(string);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> load(@Nullable File file) {
        return (ImageRequestBuilder<Drawable>) super.a(file);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> load(
            @Nullable Integer resourceId) {
        return (ImageRequestBuilder<Drawable>) super.a(resourceId);
    }

    // Overrides of the base manager that forward to the typed variants above
    @Override
    @CheckResult
    @NonNull
    public do_ a(@Nullable File file) {
        return load(file);
    }

    @Override
    @CheckResult
    @NonNull
    public do_ a(@NonNull Class resourceClass) {
        // A raw Class arrives here, so the builder's type argument is unchecked.
        return as(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public do_ a(@Nullable Integer resourceId) {
        return load(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public do_ a(@Nullable String string) {
        return load(string);
    }

    @Override
    public dp b(@NonNull lo requestOptions) {
        return applyRequestOptions(requestOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public do_ f() {
        return asBitmap();
    }

    @Override
    @CheckResult
    @NonNull
    public do_ g() {
        return asDrawable();
    }
}
