/*
 * Stand-in for the bitmap instrumentation helper that the shipped SDK calls in place of
 * BitmapFactory.decodeByteArray; it decodes with BitmapFactory itself.
 */
package d.g.a.a.w;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class b_2 {
    private b_2() {
    }

    public static Bitmap b(byte[] data, int offset, int length, BitmapFactory.Options options) {
        return BitmapFactory.decodeByteArray(data, offset, length, options);
    }
}
