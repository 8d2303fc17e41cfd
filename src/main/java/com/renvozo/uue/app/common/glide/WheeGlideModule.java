package com.renvozo.uue.app.common.glide;

import android.content.Context;

import com.bumptech.glide.Registry;

import java.io.InputStream;

import unnamed.AppGlideModule;
import unnamed.DecodeFormat;
import unnamed.Glide;
import unnamed.GlideBuilder;
import unnamed.GlideUrl;
import unnamed.RequestOptions;
import unnamed.eb;

public class WheeGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDefaultRequestOptions(new RequestOptions()
                .format(DecodeFormat.PREFER_ARGB_8888));
        super.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.b(GlideUrl.class, InputStream.class, new eb.a());
    }
}
