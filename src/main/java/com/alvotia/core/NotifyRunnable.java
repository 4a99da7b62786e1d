/*
 * Worker task that passes a RefreshRunnable's service, action and extras on to the service's
 * intent dispatch.
 */
package com.alvotia.core;

public class NotifyRunnable
    implements Runnable {

  public final RefreshRunnable outer;

  public NotifyRunnable(RefreshRunnable outer) {
    this.outer = outer;
  }

  @Override
  public void run() {
    LocalizationService.handleCustomIntent(outer.service, outer.action, outer.extras);
  }
}
