/*
 * Loads a URL into an ImageView with Glide, showing a loading drawable while the request is
 * pending and a failure drawable on error. A null view returns without loading.
 */
package com.quavotia.taxipassenger.utils;

import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quavotia.taxipassenger.R;

public class ImageLoader {
    public static void loadImage(ImageView imageView, String url) {
        if(imageView == null)
            return;
        Log.e("jsc","-loadImage:"+url);
        Glide.with(imageView.getContext())
                .load(url)
                .apply(RequestOptions.placeholderOf(R.drawable.banner_image_loading)
                        .error(R.drawable.banner_image_failed))
                .into(imageView);
    }
}
