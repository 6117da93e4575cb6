/*
 * Loads an image through the Fresco pipeline and returns it synchronously as a Bitmap.
 * getBitmapFromUrl builds a full-fetch request and subscribes to the pipeline's data source. It
 * then blocks the calling thread on a one-count latch until the success or failure callback fires,
 * and returns whatever the success callback stored.
 */
package com.cyvaza.nile.helpers;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

import timber.log.Timber;

public class FrescoHelper {
    /**
     * @param url 图片url
     */
    public static Bitmap getBitmapFromUrl(String url)  {
        // Returns null for a null or empty url and when the wait is interrupted. It also returns
        // null for a failed fetch, because the failure callback stores nothing, so the lookup at
        // key 0 yields null. Otherwise it returns the copied bitmap.
        Bitmap ret;
        if (TextUtils.isEmpty(url)) {
            ret =  null;
        } else {
            ImageDecodeOptions imageDecodeOptions =
                    ImageDecodeOptions.newBuilder()
                            .build();

            // Making FULL_FETCH the lowest permitted level lets the request go past the caches to
            // a full fetch when the image is not cached.
            ImageRequest imageRequest =
                    ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                            .setImageDecodeOptions(imageDecodeOptions)
                            .setAutoRotateEnabled(true)
                            .setLocalThumbnailPreviewsEnabled(true)
                            .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                            .setProgressiveRenderingEnabled(false)
                            .build();

            ImagePipeline imagePipeline = Fresco.getImagePipeline();

            // The url string is also passed as the caller context object of the request.
            DataSource<CloseableReference<CloseableImage>>
                    dataSource = imagePipeline.fetchDecodedImage(imageRequest, url);

            // The latch starts at one and each callback counts it down once, so await returns
            // after the first of success or failure.
            final CountDownLatch cdl = new CountDownLatch(1);
            // A SparseArray serves as a mutable holder at key 0, since the anonymous subscriber
            // can only reach final locals.
            final SparseArray<Bitmap> bmpRef = new SparseArray<>();

            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                                     @Override
                                     public void onNewResultImpl(@Nullable Bitmap bitmap) {
                                         // The pipeline may recycle its bitmap once this
                                         // returns, so the caller gets a copy.
                                         bmpRef.put(0, bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false));
                                         Timber.d("success");
                                         cdl.countDown();
                                     }

                                     @Override
                                     public void onFailureImpl(DataSource dataSource) {
                                         Timber.d("failure");
                                         cdl.countDown();
                                     }
                                 },
                    new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Runs each callback at once on the thread that delivers the result,
                            // instead of handing it to another executor.
                            command.run();
                        }
                    });
            try {
                cdl.await();
                Timber.d("获取bitmap是否为空：" + (bmpRef.get(0) == null));
                ret = bmpRef.get(0);
            } catch (InterruptedException e) {
                Timber.d("获取bitmap中断");
                e.printStackTrace();
                ret = null;
            }
        }
        return ret;
    }
}
