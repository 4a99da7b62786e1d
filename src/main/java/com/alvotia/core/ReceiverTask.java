/*
 * Carries the receiver, intent, context and completion from ActionReceiver.onReceive to the
 * initialization callback. start queues an ActionRunner, which dispatches the intent and releases
 * the completion itself; stop releases the completion directly without dispatching.
 */
package com.alvotia.core;

import android.content.Context;
import android.content.Intent;

public class ReceiverTask implements StartStop
{
    public final ActionReceiver actionReceiver;
    public final Intent intent;
    public final Context context;
    public final ReceiverCompletion completion;

    public ReceiverTask(ActionReceiver actionReceiver, Intent intent, Context context, ReceiverCompletion completion)
    {
        this.actionReceiver = actionReceiver;
        this.intent = intent;
        this.context = context;
        this.completion = completion;
    }

    @Override
    public void start()
    {
        ActionReceiver.enqueue(new ActionRunner(this));
    }

    @Override
    public void stop()
    {
        completion.release();
    }
}
