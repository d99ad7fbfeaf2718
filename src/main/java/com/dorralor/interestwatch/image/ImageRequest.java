/*
 * Loads images into ImageViews through Glide from network URLs, drawable resource ids, local files
 * and GIF resources. The network loaders pass each URL through format(), which turns a relative
 * path into an absolute URL on a fixed image host. They also skip the memory cache, so each
 * request is served from the disk cache or the network. The resource, file and GIF loaders take
 * their own Context argument instead of the one held by the instance.
 */
package com.dorralor.interestwatch.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

public class ImageRequest {

    /**
     * Used only by the private network loaders; every public loader uses the Context passed to
     * that call.
     */
    private Context context;

    public ImageRequest(Context context) {
        this.context = context;
    }

    public String format(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            if (url.startsWith("/")) {
                url = "http://img.service.example/" + url;
            } else {
                url = "http://img.service.example//" + url;
            }
        }
        return url;
    }

    /**
     * 获取网络图片
     */
    private void get(String url, ImageView imageView) {
        RequestOptions options = new RequestOptions();
        // Skipping the memory cache sends every load to the disk cache or the network; AUTOMATIC
        // lets Glide choose what to store on disk based on where the data came from.
        options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        Glide.with(context).load(format(url)).apply(options).into(imageView);
    }


    private void get300x(String url, ImageView imageView) {
        RequestOptions options = new RequestOptions();
        // override(300, 300) makes Glide decode to a 300 by 300 pixel target instead of the view's
        // measured size, which keeps memory low for large sources.
        options.skipMemoryCache(true).override(300, 300).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        Glide.with(context).load(format(url)).apply(options).into(imageView);
    }


    /**
     * 获取本地图片
     * mContext , id , imageView
     */
    public void getDrawable(Context mContext, Integer id, ImageView imageView) {
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        Glide.with(mContext)
                .load(id)
                .apply(options)
                .into(imageView);
    }

    /**
     * Loads the resource with Glide defaults only; no transformation or options are applied.
     */
    public void getDrawableCircle(Context mContext, Integer id, ImageView imageView) {
        Glide.with(mContext).load( id).into(imageView);
    }


    /**
     * 获取本地文件图片
     * mContext , file , imageView
     */
    public void getFile(Context mContext, File file, ImageView imageView) {
        Glide.with(mContext).load(file).into(imageView);
    }

    /**
     * @param number        动图循环播放次数，为 0 时按默认方式加载
     */
    public void getGif(Context mc, int id, ImageView imageView, final int number) {
        // Zero takes the plain path, where Glide plays the GIF with its own loop setting. Any
        // other count goes through a custom target so the count can be set on the decoded
        // drawable.
        if (number == 0) {
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

            Glide.with(mc).load(Integer.valueOf(id)).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false from both callbacks lets Glide go on to set the result or
                    // the error on imageView as usual.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }) .apply(options).into(imageView);
        } else {
            Glide.with(mc).load(Integer.valueOf(id)).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    // Only GIF results are shown on this path; a static drawable is dropped and
                    // imageView keeps its old content. Glide treats -1 as looping forever.
                    if (resource instanceof GifDrawable) {
                        GifDrawable gifDrawable = (GifDrawable) resource;
                        gifDrawable.setLoopCount(number);
                        imageView.setImageDrawable(resource);
                        gifDrawable.start();
                    }
                }
            });
        }
    }


}
