/*
 * Queue task created by LocalizationService.handleIntent, carrying an intent's action and extras.
 */
package com.alvotia.core;

import android.os.Bundle;

public class RefreshRunnable
    implements Runnable {

  public final LocalizationService service;

  public final String action;

  public final Bundle extras;

  public RefreshRunnable(LocalizationService service, String action,
                         Bundle extras) {
    this.service = service;
    this.action = action;
    this.extras = extras;
  }

  @Override
  public void run() {
    // Does nothing while the service is stopping or disabled. Otherwise it attaches listeners and
    // hands dispatch to the worker through a NotifyRunnable.
    if (!LocalizationService.isServiceActive(service)) {
      return;
    }

    service.registerListeners(service);
    service.worker.submit(new NotifyRunnable(this));
  }

}
