/*
 * Loads a splash image from the app's assets off the main thread and shows it in the given
 * ImageView. loadImage decodes the file on a background thread owned by this instance, then, back
 * on the UI thread, either sets the bitmap and reports success or reports failure to the callback.
 * BaseImageSplash.play calls loadImage and uses that result to decide whether to animate or
 * finish.
 */
package com.belrevex.open.fastaccess.splash;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AssetSpash extends BaseImageSplash {
    /**
     * A single-thread executor per instance, so repeated loads from the same splash run one after
     * another.
     */
    private Executor executor = Executors.newSingleThreadExecutor();
    private String assetPath;

    public AssetSpash(View layout, ImageView imageView, String assetPath) {
        super(layout, imageView);
        this.assetPath = assetPath;
    }

    @Override
    void loadImage(final Activity context, final ImageView imageView, final LoadSplashCallback callback) {
        Log.i("fastaccess","loadImage in executeOnExecutor");
        AsyncTask<String, Object, Bitmap> task = new AsyncTask<String, Object, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... params) {
                Bitmap bitmap = null;
                try {
                    InputStream inputStream = context.getAssets().open(assetPath);
                    // decodeStream returns null for data it cannot decode; that case and an
                    // IOException both leave bitmap null, which onPostExecute treats as failure.
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                } catch (IOException ex) {
                    Log.e("fastaccess_XM", "load asset splash failed : " + assetPath, ex);
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap == null) {
                    callback.onLoadFailed();
                } else {
                    imageView.setImageBitmap(bitmap);
                    callback.onLoadSuccess();
                }
            }
        };
        // executeOnExecutor rather than execute keeps the task on this instance's own thread
        // instead of the shared default one.
        task.executeOnExecutor(executor, assetPath);
    }
}
