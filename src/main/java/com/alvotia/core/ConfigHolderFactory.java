package com.alvotia.core;

/**
 * Builds the ConfigHolder.
 */
public final class ConfigHolderFactory {
    private ConfigHolderFactory() {
    }

    public static class ConfigHolderBuilder {
        private ConfigStore featureFlags;
        private EventHub eventDispatcher;

        public ConfigHolderBuilder withFeatureFlags(ConfigStore featureFlags) {
            this.featureFlags = featureFlags;
            return this;
        }

        public ConfigHolderBuilder withEventDispatcher(EventHub eventDispatcher) {
            this.eventDispatcher = eventDispatcher;
            return this;
        }

        /**
         * Both fields must be set first: the constructor reads the flags and subscribes to the
         * dispatcher immediately.
         */
        public ConfigHolder build() {
            return new ConfigHolder(featureFlags, eventDispatcher);
        }
    }
}
