/*
 * Reacts to a status byte: only value 2 obtains the message poller's shared instance, and any
 * other value does nothing.
 */
package com.solvitix.VicinityNews.UI;

import unnamed.ByteListener;
import unnamed.MessagePoller;

final class StatusListener
  implements ByteListener
{
  private final VicinityNews app;

  StatusListener(VicinityNews app)
  {
    this.app = app;
  }

  public final void onValue(byte value)
  {
    if (value == 2)
      MessagePoller.getInstance();
  }
}
