package com.alvotia.core;

import android.content.Context;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * Reads stored location samples and returns them sorted, deduplicated, trimmed and with
 * coordinates encrypted.
 */
public class LocationHistoryReader implements RecordSource {

    /**
     * Tag for this class.
     */
    private static final String TAG = LogTags.forClass(LocationHistoryReader.class);

    /**
     * Internal logging interface.
     */
    private final ErrorLogger logger;

    /**
     * Local database for use.
     */
    private final DeviceSettings store;

    /**
     * Build the LocationHistoryReader.
     *
     * @param builder Builder instance to configure this model.
     */
    private LocationHistoryReader(Builder builder) {
        AppContext.setContext(Builder.getContext(builder));
        logger = Builder.getLogger(builder);
        store = Builder.getStore(builder);
    }

    /**
     * Convert a single location sample to a location history entry.
     *
     * @param entry The location sample to convert.
     * @return The converted location history entry.
     * @throws GeneralSecurityException if encrypting a value fails.
     */
    private LocationKey toKeyEntry(LocationSample entry) throws GeneralSecurityException {
        // Null coordinates stay null instead of being encrypted; timestamps are copied
        // unencrypted.
        return new LocationKey.KeyBuilder()
                .setLatitude(entry.getLatitude() != null ? CryptoUtils.encryptFallback(entry.getLatitude()) : null)
                .setLongitude(entry.getLongitude() != null ? CryptoUtils.encryptFallback(entry.getLongitude()) : null)
                .setTimestamp(entry.getTimestamp())
                .setElapsedRealtime(entry.getElapsedRealtime())
                .build();
    }

    /**
     * Create a Builder that can be used to configure and instantiate a LocationHistoryReader.
     *
     * @return Builder a builder that can be used to configure and instantiate a
     * LocationHistoryReader.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Transform a list of location samples into a list of location history entries.
     *
     * @param entries The list of location samples to transform.
     * @return The list of transformed location history entries.
     */
    private List<LocationKey> toKeyEntries(List<LocationSample> entries)
            throws GeneralSecurityException {
        // Output keeps the input order; any encryption failure aborts the whole list.
        ArrayList<LocationKey> rawKeys = new ArrayList<>();
        for (LocationSample sample : entries) {
            rawKeys.add(toKeyEntry(sample));
        }
        return rawKeys;
    }

    /**
     * Trim a list of samples to a maximum size.
     *
     * @param recordSet The list to trim.
     * @param maxSize   The inclusive maximum size of the list.
     */
    private void trimTo(List<LocationSample> recordSet, int maxSize) {
        // Keeps the first maxSize entries, which after sorting are the oldest; a maxSize of 0
        // empties the list.
        if (recordSet.size() > maxSize) {
            recordSet.subList(maxSize, recordSet.size()).clear();
        }
    }

    /**
     * Remove samples that share a timestamp with a neighbouring sample.
     *
     * @param recordSet The list of samples to modify.
     */
    private void removeDuplicates(List<LocationSample> recordSet) {
        // Both samples of a colliding pair are dropped, not just one: timestamps 5, 5, 7 leave
        // only 7.
        HashSet<LocationSample> withDuplicates = new HashSet<>();
        // Only neighbours are compared, so the list must be sorted by timestamp first for every
        // duplicate to be found.
        for (int i = 0; i < recordSet.size() - 1; i++) {
            LocationSample current = recordSet.get(i);
            LocationSample next = recordSet.get(i + 1);

            if (current.getTimestamp() == next.getTimestamp()) {
                withDuplicates.add(current);
                withDuplicates.add(next);
            }
        }
        // removeAll follows the samples' equals, so any sample equal to one in the set is removed
        // too.
        recordSet.removeAll(withDuplicates);
    }

    /**
     * Sort a list of samples by their timestamp.
     *
     * @param recordSet The list of samples to be sorted.
     */
    private void sortByTime(List<LocationSample> recordSet) {
        Collections.sort(recordSet, new Comparator<LocationSample>() {
            @Override
            public int compare(LocationSample l, LocationSample r) {
                // Long comparison avoids the overflow that subtracting timestamps could cause.
                return Long.valueOf(l.getTimestamp()).compareTo(r.getTimestamp());
            }
        });
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public List<LocationKey> getItemsByType(int type) {
        // The type argument is used as the maximum number of entries kept.
        List<LocationSample> records = store.loadSamples(true);
        if (records != null) {
            try {
                // Sorting must come before deduplication, which only inspects adjacent samples.
                sortByTime(records);
                removeDuplicates(records);
                trimTo(records, type);

                return toKeyEntries(records);
            } catch (Throwable throwable) {
                logger.reportError(TAG, throwable, AppExecutors.LOCATION_HISTORY, false);
                return null;
            }
        } else {
            return null;
        }
    }


    /**
     * Configure and create a LocationHistoryReader.
     */
    public static class Builder {
        private Context context;
        private ErrorLogger logger;
        private DeviceSettings store;

        private Builder() {
        }

        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static ErrorLogger getLogger(Builder builder) {
            return builder.logger;
        }

        public static DeviceSettings getStore(Builder builder) {
            return builder.store;
        }

        /**
         * Set the Context.
         *
         * @param context The Context.
         * @return Builder a builder that can be used to configure and instantiate a
         * LocationHistoryReader.
         */
        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Set the ErrorLogger.
         *
         * @param logger The ErrorLogger.
         * @return Builder a builder that can be used to configure and instantiate a
         * LocationHistoryReader.
         */
        public Builder setLogger(ErrorLogger logger) {
            this.logger = logger;
            return this;
        }

        /**
         * Set the DeviceSettings.
         *
         * @param store The DeviceSettings.
         * @return Builder a builder that can be used to configure and instantiate a
         * LocationHistoryReader.
         */
        public Builder setStore(DeviceSettings store) {
            this.store = store;
            return this;
        }

        /**
         * Build the LocationHistoryReader.
         *
         * @return The LocationHistoryReader.
         */
        public LocationHistoryReader build() {
            return new com.alvotia.core.LocationHistoryReader(this);
        }
    }
}
