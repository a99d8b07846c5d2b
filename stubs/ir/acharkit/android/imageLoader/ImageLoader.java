/*
 * Stands in for AcharKit's ImageLoader (ir.acharkit.android.imageLoader), a library no registry
 * serves: the members the app calls, written from its callers, handing the work to Universal Image
 * Loader (on the class path), which the app also uses directly.
 */
package ir.acharkit.android.imageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public final class ImageLoader {

    private ImageLoader() {
    }

    /**
     * Loads images from a URL (http/https), a content:// or file:// URI, or a plain file path into
     * ImageViews, keeping them in memory and in a disk cache.
     */
    public static class Builder {

        private final Context context;
        private int placeHolder;
        private OnImageLoaderListener listener;

        /**
         * downloadDir names the app folder of the disk cache ("imageLoader" when null); it applies when
         * this is the first loader of the process.
         */
        public Builder(Context context, String downloadDir) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            com.nostra13.universalimageloader.core.ImageLoader loader = loader();
            synchronized (ImageLoader.class) {
                if (!loader.isInited()) {
                    ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this.context);
                    File dir = this.context.getExternalFilesDir(downloadDir == null ? "imageLoader" : downloadDir);
                    if (dir != null) {
                        config.diskCache(new UnlimitedDiskCache(dir));
                    }
                    loader.init(config.build());
                }
            }
        }

        /**
         * Drawable shown while loading and when the load fails.
         */
        @CheckResult
        public Builder setPlaceHolder(@DrawableRes int placeHolder) {
            this.placeHolder = placeHolder;
            return this;
        }

        @CheckResult
        public Builder setImageLoaderListener(OnImageLoaderListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Starts loading uri into imageView; the listener (if set) hears onStart, then onCompleted or
         * onFailure, on the main thread.
         */
        public void load(ImageView imageView, String uri) {
            DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true);
            if (placeHolder != 0) {
                options.showImageOnLoading(placeHolder).showImageForEmptyUri(placeHolder).showImageOnFail(placeHolder);
            }
            final OnImageLoaderListener listener = this.listener;
            final ImageView target = imageView;
            loader().displayImage(toUri(uri), imageView, options.build(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    if (listener != null) {
                        listener.onStart(target, imageUri);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (listener != null) {
                        listener.onFailure(imageUri);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (listener != null) {
                        listener.onCompleted(target, imageUri, loadedImage);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    if (listener != null) {
                        listener.onFailure(imageUri);
                    }
                }
            });
        }

        private static String toUri(String uri) {
            return uri != null && uri.startsWith("/") ? "file://" + uri : uri;
        }

        private static com.nostra13.universalimageloader.core.ImageLoader loader() {
            return com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        }
    }
}
