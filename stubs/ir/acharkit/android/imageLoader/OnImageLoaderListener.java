/*
 * Stands in for AcharKit's OnImageLoaderListener (ir.acharkit.android.imageLoader), a library no
 * registry serves: the callbacks the app implements, written from its callers.
 */
package ir.acharkit.android.imageLoader;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface OnImageLoaderListener {

    void onStart(ImageView imageView, String uri);

    void onCompleted(ImageView imageView, String uri, Bitmap bitmap);

    void onFailure(String uri);
}
