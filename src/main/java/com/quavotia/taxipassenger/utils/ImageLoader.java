package com.quavotia.taxipassenger.utils;

import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {
    /**
     * A null view is ignored; otherwise Glide gets the view's own context.
     */
    public static void loadImage(ImageView imageView, String url) {
        if(imageView == null)
            return;
        Log.e("jsc","-loadImage:"+url);
        Glide.with(imageView.getContext())
                .load(url)
                .apply(l1.f_2.i0(2131230853)
                        .S(2131231126))
                .into(imageView);
    }
}
