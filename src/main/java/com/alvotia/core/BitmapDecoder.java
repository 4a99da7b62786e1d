/*
 * Decodes an image byte array into a Bitmap and downsamples it when a size limit is given.
 * decodeSampledBitmap first reads only the image bounds and narrows the limits to the target
 * view's measured size. It then asks calculateInSampleSize for a power-of-two factor and decodes
 * the pixels with that factor.
 */
package com.alvotia.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

public final class BitmapDecoder {

    private static final String TAG = LogTags.forClass(com.alvotia.core.BitmapDecoder.class);

    private BitmapDecoder() {
    }

    /**
     * Returns the largest power of two that keeps both halved dimensions at or above the request;
     * e.g. 4000x3000 with 1000x750 requested goes 1, 2, 4 and stops at 4, decoding to 1000x750.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            int halfHeight = options.outHeight / 2;
            int halfWidth = options.outWidth / 2;
            while (((halfHeight / inSampleSize) >= reqHeight) && ((halfWidth / inSampleSize) >= reqWidth)) {
                inSampleSize <<= 1;
                // With both requests 0 the loop never stops on its own, so the shift wraps the int
                // to 0 and 1 is returned.
                if (inSampleSize == 0) {
                    return 1;
                }
            }
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmap(byte[] data, ImageView target, int maxWidth, int maxHeight) {
        int reqWidth = maxWidth;
        int reqHeight = maxHeight;
        final BitmapFactory.Options op = new BitmapFactory.Options();
        if (reqWidth > 0 || reqHeight > 0) {
            // This pass fills outWidth and outHeight without allocating pixels; with both limits
            // at 0 or below it is skipped and the full-size image is decoded.
            op.inJustDecodeBounds = true;
            BitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length, op);
            if (target != null) {
                // A view not yet measured reports 0, which turns the request into 0.
                reqWidth = Math.min(target.getMeasuredWidth(), maxWidth);
                reqHeight = Math.min(target.getMeasuredHeight(), maxHeight);
            }
            op.inSampleSize = calculateInSampleSize(op, reqWidth, reqHeight);
        }
        op.inJustDecodeBounds = false;
        return BitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length, op);
    }

}
