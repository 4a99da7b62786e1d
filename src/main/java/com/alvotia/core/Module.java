/*
 * Named unit with dependencies and a two-phase lifecycle. start collects this module and every
 * dependency that still needs starting, dependencies first, and runs each one's onStart on the
 * calling thread. It then submits a background task that runs onInit for the same set and finally
 * calls onStarted. Three atomic flags track the enabled, started and initialized states. A
 * Throwable in a phase disables the module it came from and is logged, and disabled modules are
 * skipped. Subclasses override the empty hooks and isRequired.
 */
package com.alvotia.core;

import android.content.Context;
import android.os.Build;

import com.alvotia.AlvotiaOptions;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class Module
{
    private static final String TAG = LogTags.forClass(Module.class);
    /**
     * Modules begin enabled but neither started nor initialized; isReady requires both of the
     * latter.
     */
    private final AtomicBoolean enabled = new AtomicBoolean(true);
    private final AtomicBoolean started = new AtomicBoolean(false);
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Separate locks let the start and init phases of one module proceed independently, while each
     * phase still runs at most once.
     */
    private final Object startLock = new Object();
    private final Object initLock = new Object();
    private final String name;
    private final List<Module> dependencies;

    public Module(String name, Module... dependencies)
    {
        this.name = name;
        // Arrays.asList wraps the varargs array, so the list is fixed-size; no dependencies gives
        // an empty list.
        this.dependencies = Arrays.asList(dependencies);
    }

    public static void initModule(Module module, Context context, AlvotiaOptions alvotiaOptions)
    {
        module.initialize(context, alvotiaOptions);
    }

    /**
     * Depth-first post-order walk, with the visited set stopping cycles and repeat visits. If A
     * depends on B and C, and B depends on C, start on A yields C, B, A. Modules that are ready,
     * disabled or not required are still walked but not added.
     */
    private void collectInto(LinkedHashSet<Module> modules, HashSet<Module> visited)
    {
        visited.add(this);

        for (Module dep : dependencies)
            if (!visited.contains(dep))
                dep.collectInto(modules, visited);

        if (needsStart())
            modules.add(this);
    }

    private void initialize(Context context, AlvotiaOptions alvotiaOptions)
    {
        synchronized(initLock)
        {
            try
            {
                // The check inside the lock keeps onInit from running twice when start tasks
                // overlap, and skips a disabled module.
                if (isEnabled() && !isInitialized())
                {
                    onInit(context, alvotiaOptions);
                    markInitialized();
                }
            }
            catch (Throwable e)
            {
                // Disabling makes isEnabled false, so later start and init attempts skip this
                // module and needsStart stays false.
                disable();
                logFailure(e);
            }
        }
    }

    private LinkedHashSet<Module> collectModules()
    {
        LinkedHashSet<Module> modules = new LinkedHashSet<>();
        HashSet<Module> visited = new HashSet<>();

        collectInto(modules, visited);
        return modules;
    }

    private void startModule(final Context context, final AlvotiaOptions alvotiaOptions)
    {
        synchronized(startLock)
        {
            try
            {
                if (isEnabled() && !isStarted())
                {
                    onStart(context, alvotiaOptions);
                    markStarted();
                }
            }
            catch (Throwable e)
            {
                disable();
                logFailure(e);
            }
        }
    }

    private boolean isInitialized()
    {
        return initialized.get();
    }

    private boolean isStarted()
    {
        return started.get();
    }

    private void markInitialized()
    {
        initialized.set(true);
    }

    private void markStarted()
    {
        started.set(true);
    }

    private boolean needsStart()
    {
        return !isReady() && isEnabled() && isRequired();
    }

    public void onStarted()
    {

    }

    public void start(final Context context, final AlvotiaOptions alvotiaOptions)
    {
        try
        {
            // Does nothing when this module is already ready, disabled or not required; in that
            // case its dependencies are not started through it either.
            if (needsStart())
            {
                onPrepare();
                final LinkedHashSet<Module> modules = collectModules();

                // startModule catches its own failures, so one module's failing onStart disables
                // only that module and the loop continues with the rest.
                for (final Module module : modules)
                    module.startModule(context, alvotiaOptions);

                onPrepared();

                // Initialization of the collected modules runs as a separate task.
                RequestPipeline.builder().setExecutor(AppExecutors.DEFAULT).setRequest(new VoidTask()
                {
                    @Override
                    public void doWork()
                    {
                        // onInit runs in the same dependency order on the DEFAULT executor.
                        // onStarted is called after every collected module has been attempted,
                        // even if some failed and were disabled.
                        for (final Module module : modules)
                            initModule(module, context, alvotiaOptions);

                        onStarted();
                    }
                }).submit();
            }
        }
        catch (Throwable e)
        {
            disable();
            logFailure(e);
        }
    }

    public void logFailure(final Throwable e)
    {
        Logger.error("Module " + name + " failed to initialize. Error: " + e.getLocalizedMessage());
    }

    public void onPrepared()
    {
    }

    public void onStart(Context context, AlvotiaOptions alvotiaOptions)
    {
    }

    public void onPrepare()
    {
    }

    public void onInit(Context context, AlvotiaOptions alvotiaOptions)
    {

    }

    public List<Module> getDependencies()
    {
        return dependencies;
    }

    public String getName()
    {
        return name;
    }

    public boolean isReady()
    {
        return started.get() && initialized.get();
    }

    public boolean isEnabled()
    {
        // Below API 14, every module reports disabled whatever its flag says, and logs a warning
        // on each call.
        if (!CoreUtils.isSdkAtLeast14())
        {
            Logger.warn(String.format(Locale.US, "This device SDK version is below the minimum required version. Minimum: %s, Current %s", Build.VERSION_CODES.ICE_CREAM_SANDWICH, Build.VERSION.SDK_INT));
            return false;
        }

        return enabled.get();
    }

    public boolean disableIfEnabled()
    {
        // Returns true only when this call changed the state. Below API 14 it always returns
        // false, because isEnabled already does.
        if (isEnabled())
        {
            disable();
            return true;
        }
        else
            return false;
    }

    public boolean isRequired()
    {
        return true;
    }

    /**
     * Marks both phases done without running any hooks, so a later start does nothing.
     */
    public void forceReady()
    {
        started.set(true);
        initialized.set(true);
    }

    /**
     * Clears both phase flags, so the next start runs the hooks again if the module is still
     * enabled.
     */
    public void reset()
    {
        started.set(false);
        initialized.set(false);
    }

    public void disable()
    {
        enabled.set(false);
    }

    public void enable()
    {
        enabled.set(true);
    }

    @Override
    public String toString()
    {
        return name;
    }

}
