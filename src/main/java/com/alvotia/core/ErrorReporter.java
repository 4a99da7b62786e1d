/*
 * Turns SDK errors into uploaded error events and also acts as the uncaught-exception handler.
 * Building it stores the context in AppContext and wires an error sink, an event cache, a
 * serializer, an events client and an uploader from the builder's values; start then subscribes to
 * CrashReport events on the event hub and starts the uploader and listeners. Each error passes
 * through two queued tasks: reportError logs it, checks the module, resets it when fatal and
 * checks the production flag, then uploadError builds a map of error and device details and gives
 * it to the uploader as an "error" event. Failures inside either task go to empty error callbacks
 * and are dropped.
 */
package com.alvotia.core;

import android.content.Context;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class ErrorReporter implements Thread.UncaughtExceptionHandler, ErrorLogger {
    public static final String TAG = LogTags.forClass(ErrorReporter.class);
    public static final String ERROR_TYPE = "error";

    private final ConsentManager consentManager;
    private final Clock clock;
    private final EventHub eventBus;
    private final String appId;
    public EventsClient eventCollector;
    public EventUploader uploader;
    public EventFactory eventFactory;

    public final Subscription<CrashReport> eventSubscription;

    /**
     * Formats instants in UTC with a literal Z suffix, so a timestamp of 0 becomes
     * "1970-01-01T00:00:00.000Z"; Locale.ENGLISH keeps the output independent of the device's
     * default locale.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
    static {
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * One static TaskContext shared by every ErrorReporter instance and handed to each EventCache
     * the constructor builds.
     */
    @Guarded
    private static final TaskContext registry = new TaskContext();


    /**
     * Construction order matters: eventCollector must exist before the uploader that takes it, and
     * this instance is handed to the error sink as logger and to the events client as
     * uncaught-exception handler. Nothing is started or subscribed here; that waits for start().
     */
    private ErrorReporter(Builder builder) {
        // AppContext must be initialised before any payload is built, because buildErrorMap and
        // addDeviceInfo call AppContext.getContext().
        AppContext.setContext(Builder.getContext(builder));
        this.appId = Builder.getAppId(builder);
        this.clock = Builder.getClock(builder);
        this.consentManager = Builder.getConsentManager(builder);
        this.eventBus = Builder.getEventHub(builder);
        ItemStore errorSink = new ErrorSinkBuilder()
                .withContext(Builder.getContext(builder))
                .withClientInfo(Builder.getClientInfo(builder))
                .withDatabaseConfig(Builder.getDatabaseConfig(builder))
                .withLogger(this)
                .build();

        EventCache eventCache = new EventCache.Builder()
                .withContext(Builder.getContext(builder))
                .withRegistry(registry)
                .withPermissionChecker(Builder.getPermissionChecker(builder))
                .build();

        // Serializer mode picked from the client configuration flags
        int compression = Builder.getClientInfo(builder).isVerbose() ?
                102 : Builder.getClientInfo(builder).isSampled() ?
                101 : 100;
        // Verbose wins over sampled: isVerbose true gives 102 whatever isSampled returns,
        // isSampled alone gives 101, and neither gives 100.
        EventBatchSerializer eventBatchSerializer = new EventBatchSerializer(compression);

        this.eventCollector = new EventsClient.Builder()
                .setContext(Builder.getContext(builder))
                .setEventsConfig(Builder.getClientInfo(builder))
                .setProcessor(eventBatchSerializer)
                .setRequestor(eventCache)
                .setUncaughtExceptionHandler(this)
                .setEventsOptions(Builder.getDatabaseConfig(builder))
                .setEventStream(eventBus)
                .build();

        this.uploader = new EventUploader.Builder()
                .withContext(Builder.getContext(builder))
                .withTaskRunner(Builder.getTaskRunner(builder))
                .withClientInfo(Builder.getClientInfo(builder))
                .withEventsClient(eventCollector)
                .withErrorSink(errorSink)
                .withEventBus(eventBus)
                .build();

        this.eventFactory = new EventFactory();

        // The callback forwards each CrashReport to reportError under this class's TAG with the
        // report's own module and fatal flag; it receives nothing until start() subscribes it to
        // the event hub.
        this.eventSubscription = new Subscription<>(AppExecutors.errorModule,
                ErrorReporter.class.getName(),
                new ChangeCallback<CrashReport>() {
                    @Override
                    public void onChange(CrashReport crash) {
                        reportError(TAG, crash.getThrowable(), crash.getModule(), crash.isFatal());
                    }
                });
    }

    public static Clock getClock(ErrorReporter instance) {
        return instance.clock;
    }

    public static String getStackTraceString(Throwable e) {
        return formatStackTrace(e);
    }

    /**
     * Static pass-through to buildErrorMap; the task in uploadError reaches the instance through
     * this, getClock and getStackTraceString with ErrorReporter.this.
     */
    public static Map buildErrorPayload(ErrorReporter instance, String tag, Module module, long timestamp, String throwableDescription, String stacktrace) {
        return instance.buildErrorMap(tag, module, timestamp, throwableDescription, stacktrace);
    }

    /**
     * Builds a fresh map per error; tag must not be null because replace is called on it, while a
     * null module is stored as the string "null" through String.valueOf.
     */
    private Map<String, Serializable> buildErrorMap(String tag, Module module, long timestamp, String throwableDescription, String stacktrace) {
        Map<String, Serializable> errorMap = new HashMap<>();

        errorMap.put("type", "sdk_error_log");
        errorMap.put("app_package_name", AppContext.getContext().getPackageName());
        errorMap.put("sdk_code_version", SdkVersion.VERSION_CODE);
        // sdt and event_timestamp carry the same instant, once as UTC text and once as raw
        // milliseconds.
        errorMap.put("sdt", DATE_FORMAT.format(new Date(timestamp)));
        errorMap.put("event_timestamp", timestamp);
        errorMap.put("event_time_zone", clock.getTimeZoneId());
        // Spaces and tabs become underscores, so the tag "Net Error\tx" is stored as
        // "Net_Error_x"; other whitespace such as newlines is kept.
        errorMap.put("tag", tag.replace(' ', '_').replace('\t', '_'));
        errorMap.put("error_msg", throwableDescription);
        errorMap.put("stacktrace", stacktrace);
        errorMap.put("module", String.valueOf(module));
        errorMap.put("sender_name", "Android-API");
        errorMap.put("app_id", appId);
        // The device keys added here (os, os_version, device_model, device_manufacturer, ilm_id,
        // e_mad_id) do not overlap the keys above, so nothing already written is replaced.
        addDeviceInfo(errorMap);

        return errorMap;
    }

    public static void sendError(ErrorReporter instance, String tag, Throwable throwable, Module module, boolean isFatal) {
        instance.uploadError(tag, throwable, module, isFatal);
    }

    private void addDeviceInfo(Map<String, Serializable> payload) {
        payload.put("os", "android");
        payload.put("os_version", String.valueOf(DeviceUtils.osVersion));
        payload.put("device_model", DeviceUtils.model);
        payload.put("device_manufacturer", DeviceUtils.manufacturer);
        payload.put("ilm_id", DeviceUtils.getIlmId(AppContext.getContext()));
        // e_mad_id is added only while the SDK is not opted out.
        if (!consentManager.isSdkOptedOut()) payload.put("e_mad_id", DeviceUtils.getEmadId(AppContext.getContext()));
    }

    /**
     * printStackTrace writes the trace with its cause chain, and the StringWriter collects it as
     * one multi-line string.
     */
    private static String formatStackTrace(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        return stringWriter.toString();
    }

    /**
     * Runs as the second queued task; it checks errorModule rather than the module passed in,
     * which only ends up as text in the payload.
     */
    private void uploadError(final String tag, final Throwable throwable, final Module module, final boolean isFatal) {
        RequestPipeline.builder()
                .setScheduler(Scheduler.getInstance())
                .setRequest(new VoidTask() {
                    @Override
                    public void doWork() throws CoreException {
                        if (!AppExecutors.errorModule.isEnabled()) throw new CoreException("Invalid ERROR_UPLOAD module");
                        // The single clock reading is used both inside the payload and as the
                        // event's time, so the two always match.
                        long now = ErrorReporter.getClock(ErrorReporter.this).getTimeMillis();
                        Map payload = ErrorReporter.buildErrorPayload(ErrorReporter.this, tag, module, now, CoreException.describeThrowable(throwable), ErrorReporter.getStackTraceString(throwable));
                        UploadOptions uploadOptions = new UploadOptions.Builder().withPersist(true).build();
                        uploader.upload(ErrorReporter.this.eventFactory.create(now, payload, ERROR_TYPE), uploadOptions);
                    }
                })
                .onError(new ThrowableErrorCallback() {
                    // Any exception from doWork, including the disabled-module CoreException, ends
                    // here and is dropped.
                    @Override
                    public void handleError(Throwable throwable) {
                    }
                })
                .submit();
    }

    @Override
    public void start() {
        // The three steps share one catch, so if subscribing throws the uploader is never started
        // and the listeners never registered, and the failure is not reported.
        try {
            this.eventBus.subscribe(CrashReport.class, eventSubscription);
            this.uploader.start();
            this.eventCollector.registerListeners();
        } catch (Throwable ignored) {}
    }

    @Override
    public void logError(String tag, Throwable throwable, final Module module) {
        // Every logged error counts as fatal, so its module is reset before sending.
        reportError(tag, throwable, module, true);
    }

    @Override
    public void reportError(String tag, Throwable throwable, final Module module, final boolean isFatal) {
        final String internalTag = tag;
        final Throwable internalThrowable = throwable;
        try {
            // Local logging runs on the caller's thread before anything is queued, and its failure
            // does not stop the upload.
            LogTags.log(internalTag, internalThrowable);
        } catch (Throwable ignored) {}
        RequestPipeline.builder()
                .setScheduler(Scheduler.getInstance())
                .setRequest(new VoidTask() {
                    @Override
                    public void doWork() throws CoreException {
                        // The error reaches sendError only when the module is enabled and
                        // DebugFlags.isProduction() returns true; otherwise the task throws and
                        // the empty handler below drops it.
                        if (!module.isEnabled()) throw new CoreException("Invalid module");
                        // For fatal errors the module is reset before the error is sent.
                        if (isFatal) module.reset();
                        if (DebugFlags.isProduction() == false) {
                            throw new CoreException("Environment state may be Production.");
                        }
                        // sendError does not upload directly; it queues uploadError as another
                        // pipeline task.
                        ErrorReporter.sendError(ErrorReporter.this, internalTag, internalThrowable, module, isFatal);
                    }
                })
                .onError(new ThrowableErrorCallback() {
                    @Override
                    public void handleError(Throwable throwable) {
                    }
                })
                .submit();
    }

    @Override
    public synchronized void stop() {
        // Only the uploader is stopped; the event hub subscription and the listeners set up by
        // start stay as they are.
        try {
            this.uploader.stop();
        } catch (Throwable ignored) {}
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Reports the exception as fatal on errorModule. This handler does not rethrow or pass the
        // exception to any other handler.
        reportError(TAG, throwable, AppExecutors.errorModule, true);
    }

    /**
     * No field is validated. Leaving context or clientInfo unset makes the constructor throw
     * when it uses them.
     */
    public static class Builder {
        private String appId;
        private EventHub eventHub;
        private Context context;
        private DatabaseConfig databaseConfig;
        private ClientInfo clientInfo;
        private Clock clock;
        private ConsentManager consentManager;
        private CheckedRunnable permissionChecker;
        private RetryingTaskRunner taskRunner;

        /**
         * These static getters let the ErrorReporter constructor read the builder's private
         * fields.
         */
        public static Context getContext(Builder instance) {
            return instance.context;
        }

        public static String getAppId(Builder instance) {
            return instance.appId;
        }

        public static Clock getClock(Builder instance) {
            return instance.clock;
        }

        public static ConsentManager getConsentManager(Builder instance) {
            return instance.consentManager;
        }

        public static EventHub getEventHub(Builder instance) {
            return instance.eventHub;
        }

        public static DatabaseConfig getDatabaseConfig(Builder instance) {
            return instance.databaseConfig;
        }

        public static ClientInfo getClientInfo(Builder instance) {
            return instance.clientInfo;
        }

        public static CheckedRunnable getPermissionChecker(Builder instance) {
            return instance.permissionChecker;
        }

        public static RetryingTaskRunner getTaskRunner(Builder instance) {
            return instance.taskRunner;
        }

        public Builder withContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder withPermissionChecker(CheckedRunnable permissionChecker) {
            this.permissionChecker = permissionChecker;
            return this;
        }

        public Builder withDatabaseConfig(DatabaseConfig databaseConfig) {
            this.databaseConfig = databaseConfig;
            return this;
        }

        public Builder withClientInfo(ClientInfo clientInfo) {
            this.clientInfo = clientInfo;
            return this;
        }

        public Builder withTaskRunner(RetryingTaskRunner taskRunner) {
            this.taskRunner = taskRunner;
            return this;
        }

        public Builder withClock(Clock clock) {
            this.clock = clock;
            return this;
        }

        public Builder withEventHub(EventHub eventHub) {
            this.eventHub = eventHub;
            return this;
        }

        public Builder withConsentManager(ConsentManager consentManager) {
            this.consentManager = consentManager;
            return this;
        }

        public Builder withAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * Each call creates a new reporter and overwrites AppContext with this builder's context;
         * fields never set reach the constructor as null.
         */
        public ErrorReporter build() {
            return new ErrorReporter(this);
        }
    }
}
