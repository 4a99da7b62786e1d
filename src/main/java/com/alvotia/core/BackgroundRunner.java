package com.alvotia.core;

/**
 * Hands the current flags to the host's config listener, with background wake-up switched by
 * "background_wakeup_en"; done on refresh() and again on each fetched remote config.
 */
public class BackgroundRunner implements Refreshable {
    private final ConfigStore configStore;
    private final ConfigListener configListener;

    private BackgroundRunner(BackgroundRunnerBuilder builder) {
        configStore = builder.configStore;
        configListener = builder.configListener;
        // Subscribes in the constructor, so configs arrive as soon as the runner is built. The
        // builder must have an event dispatcher, or this throws NullPointerException.
        builder.eventDispatcher.subscribe(RemoteConfigEvent.class, new Subscription<>(AppExecutors.BACKGROUND,
                BackgroundRunner.class.getSimpleName(), new ChangeCallback<RemoteConfigEvent>() {
            @Override
            public void onChange(RemoteConfigEvent event) {
                refresh();
            }
        }));
    }

    @Override
    public void refresh() {
        // Runs on every fetched config as well as on refresh(), so both calls must be repeatable.
        configListener.applyConfig(configStore);
        // Wake-up stays on when the key is absent.
        configListener.setBackgroundEnabled(configStore.getBoolean("background_wakeup_en", true));
    }

    public static class BackgroundRunnerBuilder {
        private ConfigStore configStore;
        private EventHub eventDispatcher;
        private ConfigListener configListener;

        public BackgroundRunnerBuilder withConfigStore(ConfigStore configStore) { this.configStore = configStore; return this; }
        public BackgroundRunnerBuilder withEventDispatcher(EventHub eventDispatcher) { this.eventDispatcher = eventDispatcher; return this; }
        public BackgroundRunnerBuilder withConfigListener(ConfigListener configListener) { this.configListener = configListener; return this; }

        public BackgroundRunner build() {
            return new BackgroundRunner(this);
        }
    }
}
