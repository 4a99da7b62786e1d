/*
 * Entry point for broadcasts: onReceive holds the broadcast open through a ReceiverCompletion and
 * starts SDK initialization with a ReceiverTask. After initialization an ActionRunner calls
 * dispatchAction, which posts a BroadcastEvent on the engine's event dispatcher.
 */
package com.alvotia.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActionReceiver
{
    final String TAG = LogTags.forClass(ActionReceiver.class);

    /**
     * Uses the SupplierTask registered under this class in ObjectRegistry, so another instance can
     * be substituted; with none registered, each call creates a new ActionReceiver.
     */
    public static ActionReceiver getInstance()
    {
        Callbacks.SupplierTask actionReceiverSupplier = (Callbacks.SupplierTask) ObjectRegistry.get(ActionReceiver.class);
        ActionReceiver actionReceiver = null;

        if (actionReceiverSupplier == null)
            actionReceiver = new ActionReceiver();
        else
            actionReceiver = (ActionReceiver) actionReceiverSupplier.get();

        return actionReceiver;
    }

    void dispatchAction(Context context, String action, String actionDesc, Bundle extras)
    {
        // The description goes only to onActionStart; the BroadcastEvent carries the raw action
        // and extras.
        onActionStart(context, actionDesc);
        Engine.getEventDispatcher().register(new BroadcastEvent(action, extras));
    }

    private void onActionStart(Context context, String action)
    {
    }

    private static void send(EventRequest request)
    {
        // Every request goes through a pipeline with the shared Scheduler on the COMMON executor
        // and is submitted at once.
        RequestPipeline.builder().setScheduler(Scheduler.getInstance()).setRequest(request).setExecutor(AppExecutors.COMMON).submit();
    }

    public static void enqueue(EventRequest request)
    {
        ActionReceiver.send(request);
    }

    public void onReceive(Context context, Intent intent, BroadcastReceiver.PendingResult result)
    {
        final ReceiverCompletion completion = new ReceiverCompletion(context, ActionReceiver.class.getSimpleName(), result);
        // Acquired before initialization starts and released later by ReceiverTask.stop or by
        // ActionRunner, so the pending result stays open until one of them runs.
        completion.acquire();

        AlvotiaInitializer.initializeSdkAsync(context.getApplicationContext(), new ReceiverTask(this, intent, context, completion));
    }
}
