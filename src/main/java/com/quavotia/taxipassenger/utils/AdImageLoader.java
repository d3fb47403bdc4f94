/*
 * Shows ad images in ImageViews through Glide and keeps a process-wide LruCache of ad records.
 * cacheAds fills the cache with copies that hold only the image and push URLs, keyed by image URL.
 * loadAd looks up its adId argument in that same cache: on a hit it loads the cached record's
 * image URL as a GIF, and on a miss it hands adId to Glide directly as the load source. Both paths
 * use one shared RequestOptions with full disk caching. getInstance builds the single instance
 * lazily.
 */
package com.quavotia.taxipassenger.utils;

import android.content.Context;
import android.util.LruCache;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.quadedex.respository.model.AdModel;

import java.util.ArrayList;
import java.util.List;

public class AdImageLoader {
    /**
     * volatile is what makes the double-checked locking in getInstance work, because other threads
     * see either null or a fully constructed loader.
     */
    public static volatile AdImageLoader instance;
    public final LruCache<String, AdModel> adCache;
    public final Context appContext;
    public final RequestOptions requestOptions;

    public AdImageLoader(Context context) {
        // The application context is kept so the long-lived loader holds no reference to the
        // Activity or view context it was first created from.
        appContext = context.getApplicationContext();

        // 内存缓存配置 (总内存的1/8)
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 8);
        adCache = new LruCache<>(maxMemory);

        // DiskCacheStrategy.ALL makes Glide keep both the downloaded source and the decoded result
        // on disk, so repeat loads of the same URL skip the network.
        requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    public static AdImageLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (AdImageLoader.class) {
                if (instance == null) {
                    // Only the context from the very first call is used; later callers' contexts
                    // are ignored once the instance exists.
                    instance = new AdImageLoader(context);
                }
            }
        }
        return instance;
    }

    // 加载图片到指定ImageView
    public void loadAd(ImageView imageView, String adId) {
        AdModel cachedAd = adCache.get(adId);

        if (cachedAd != null) {
            Glide.with(appContext)
                    .asGif()
                    .load(cachedAd.getImageUrl())
                    .apply(requestOptions)
                    .into(imageView);
        } else {
            Glide.with(appContext)
                    .load(adId)
                    .apply(requestOptions)
                    .into(imageView);
        }
    }

    // 预加载广告
    public void cacheAds(List<AdModel> adList) {
        List<AdModel> copyAdList = new ArrayList<>();
        for (AdModel ad : adList) {

            // Each cached entry is a new AdModel carrying just imageUrl and pushUrl, so other
            // fields of the input are not kept; two ads with the same image URL leave only the
            // later copy.
            AdModel model = new AdModel();
            model.setImageUrl(ad.getImageUrl());
            model.setPushUrl(ad.getPushUrl());

            copyAdList.add(model);

            adCache.put(ad.getImageUrl(), model);
        }

    }
}
