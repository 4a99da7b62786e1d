/*
 * Immutable Marker event pairing a long bitmap with the DeviceSignals given as its evidence. Two
 * events are equal when both values match, and a null evidence equals only another null.
 */
package com.alvotia.core;

public class BitmapGenerationEvent implements Marker
{
    private final long bitmap;
    private final DeviceSignals evidence;

    public BitmapGenerationEvent(long bitmap, DeviceSignals evidence)
    {
        this.bitmap = bitmap;
        this.evidence = evidence;
    }

    public long getBitmap()
    {
        return bitmap;
    }

    public DeviceSignals getEvidence()
    {
        return evidence;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BitmapGenerationEvent that = (BitmapGenerationEvent) o;

        if (bitmap != that.bitmap) return false;
        return evidence != null ? evidence.equals(that.evidence) : that.evidence == null;
    }

    @Override
    public int hashCode()
    {
        // Folds the 64-bit value into an int by XORing its high half into its low half, as
        // Long.hashCode does; for example, 1L << 32 gives 1, which is then combined with the
        // evidence hash by the factor 31.
        int result = (int) (bitmap ^ (bitmap >>> 32));
        result = 31 * result + (evidence != null ? evidence.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "BitmapGenerationEvent{" +
                "bitmap=" + bitmap +
                ", evidence=" + evidence +
                '}';
    }
}
