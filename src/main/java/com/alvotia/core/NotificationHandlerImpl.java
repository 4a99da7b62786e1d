package com.alvotia.core;

/**
 * Turns a notification into a location refresh for the localization modules, held off by the
 * backoff policy.
 */
public class NotificationHandlerImpl implements ActionCallback {
    private static final String TAG = LogTags.forClass(NotificationHandlerImpl.class);
    private final EventHub eventDispatcher;
    private final BackoffPolicy backoffPolicy;

    public NotificationHandlerImpl(EventHub eventDispatcher, BackoffPolicy backoffPolicy) {
        this.eventDispatcher = eventDispatcher;
        this.backoffPolicy = backoffPolicy;
    }

    @Override
    public void execute() {
        // A notification that arrives while the backoff policy refuses is dropped, not queued; the
        // refresh carries this class's log tag as its source.
        if (backoffPolicy.tryAcquire()) {
            eventDispatcher.register(new LocationRefreshEvent(TAG));
        }
    }
}
