/*
 * Passes lifecycle events to a LifecycleAwareDisposable: it calls dispose when the owner reaches
 * ON_DESTROY and does nothing for any other event.
 */
package com.jallevo.extensions;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class LifecycleAwareDisposable_LifecycleAdapter implements GeneratedAdapter {
  final LifecycleAwareDisposable mReceiver;

  LifecycleAwareDisposable_LifecycleAdapter(LifecycleAwareDisposable receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // Only ON_DESTROY is handled, so the catch-all onAny pass returns at once and the work happens
    // in the pass for the specific event.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_DESTROY) {
      // When a logger is present it can refuse a repeat dispose call for the same event; without a
      // logger dispose is called directly.
      if (!hasLogger || logger.approveCall("dispose", 1)) {
        mReceiver.dispose();
      }
    }
  }
}
