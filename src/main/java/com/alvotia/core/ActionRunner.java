/*
 * Runs on the common executor after SDK initialization and turns the Intent held by a ReceiverTask
 * into a dispatch on its ActionReceiver. Each known action string is paired with a bracketed
 * description, and any other action is still dispatched, described as a custom action. Any
 * Throwable is reported, and the completion taken in ActionReceiver.onReceive is released on every
 * path, so the broadcast is always finished.
 */
package com.alvotia.core;

import android.os.Bundle;

public class ActionRunner extends VoidTask
{
    public final ReceiverTask receiverTask;

    public ActionRunner(ReceiverTask receiverTask)
    {
        this.receiverTask = receiverTask;
    }

    @Override
    public void doWork()
    {
        try
        {
            // An intent that is null or has no action skips dispatch entirely, but the finally
            // block still releases the completion.
            if (receiverTask.intent != null && receiverTask.intent.getAction() != null)
            {
                String action = receiverTask.intent.getAction();
                // getExtras returns null when the intent carries no extras; that value is passed
                // on unchanged to the BroadcastEvent.
                Bundle extras = receiverTask.intent.getExtras();

                // Every branch of the switch assigns a description before it dispatches.
                String actionDesc = "";

                // The cases differ only in their description: all twelve named actions and the
                // default call dispatchAction with the same context, action and extras. They come
                // in pairs, a request and its retry, so a new action needs just one more case with
                // its description.
                switch (action)
                {
                    case "com.inlocomedia.android.common.1WWDRBGQB1DXFRHOHO6C":
                        actionDesc = "[Events Request]";
                        receiverTask.actionReceiver
                                .dispatchAction(receiverTask.context, action, actionDesc, extras);
                        break;
                    case "com.inlocomedia.android.common.FQUWPCT6JTFCEWBRS9M2":
                        actionDesc = "[Events Retry Request]";
                        receiverTask.actionReceiver
                                .dispatchAction(receiverTask.context, action, actionDesc, extras);
                        break;
                    case "com.inlocomedia.android.common.IDC6GL1SJLA3YKSHRLLS":
                        actionDesc = "[Critical Events Request]";
                        receiverTask.actionReceiver
                                .dispatchAction(receiverTask.context, action, actionDesc, extras);
                        break;
                    case "com.inlocomedia.android.common.OJH6JZ4BW8PLVCMXLPFM":
                        actionDesc = "[Critical Events Retry Request]";
                        receiverTask.actionReceiver
                                .dispatchAction(receiverTask.context, action, actionDesc, extras);
                        break;
                    case "com.inlocomedia.android.common.ZB6QFY2T71HZ3D7XXHKA":
                        actionDesc = "[Remote Config Request]";
                        receiverTask.actionReceiver
                                .dispatchAction(receiverTask.context, action, actionDesc, extras);
                        break;
                    case "com.inlocomedia.android.common.8L74OZECJGZELMEXIVLN":
                        actionDesc = "[Remote Config Retry Request]";
                        receiverTask.actionReceiver
                                .dispatchAction(receiverTask.context, action, actionDesc, extras);
                        break;
                    case "com.inlocomedia.android.common.DNYNW94VYG9WGL12N8Z0":
                        actionDesc = "[Error Notifier Request]";
                        receiverTask.actionReceiver
                                .dispatchAction(receiverTask.context, action, actionDesc, extras);
                        break;
                    case "com.inlocomedia.android.common.6NH0GJ7LDZ1OZ3QB7IBO":
                        actionDesc = "[Error Notifier Retry Request]";
                        receiverTask.actionReceiver
                                .dispatchAction(receiverTask.context, action, actionDesc, extras);
                        break;
                    case "com.inlocomedia.android.common.2GDQQWW6GVZMEZ8Y4TIQ":
                        actionDesc = "[Device Data Manager Request]";
                        receiverTask.actionReceiver
                                .dispatchAction(receiverTask.context, action, actionDesc, extras);
                        break;
                    case "com.inlocomedia.android.common.DNEH518RGEHWPI0HL5RC":
                        actionDesc = "[Device Data Manager Retry Request]";
                        receiverTask.actionReceiver
                                .dispatchAction(receiverTask.context, action, actionDesc, extras);
                        break;
                    case "com.inlocomedia.android.common.FSK79Q1TSH601LPQL58G":
                        actionDesc = "[Irregularity Manager Request]";
                        receiverTask.actionReceiver
                                .dispatchAction(receiverTask.context, action, actionDesc, extras);
                        break;
                    case "com.inlocomedia.android.common.DZ2T7Y3LPPGQ1WVN49J5":
                        actionDesc = "[Irregularity Manager Retry Request]";
                        receiverTask.actionReceiver
                                .dispatchAction(receiverTask.context, action, actionDesc, extras);
                        break;
                    // Unrecognized actions are still dispatched; for example, an action "X" is
                    // described as "[Custom Action: X]".
                    default:
                        actionDesc = "[Custom Action: " + action + "]";
                        receiverTask.actionReceiver
                                .dispatchAction(receiverTask.context, action, actionDesc, extras);
                        break;
                }

            }
        }
        catch (Throwable e)
        {
            // Catching Throwable covers Errors as well, so a failure during dispatch is logged
            // under the receiver's tag on the COMMON executor and does not escape the task.
            Engine.getErrorReporter().logError(receiverTask.actionReceiver.TAG, e, AppExecutors.COMMON);
        }
        finally
        {
            // Runs after both success and failure, ending the hold that ActionReceiver.onReceive
            // took with acquire().
            receiverTask.completion.release();
        }
    }
}
