/*
 * Background thread that creates a class by name through reflection, treats it as a StreamHandler
 * and clears its busy flag, ignoring any failure.
 */
package com.solvitix.VicinityNews.UI;

import unnamed.StreamHandler;

final class CacheCleaner
  extends Thread
{
  CacheCleaner(OptionsScreen owner) {}
  
  public final void run()
  {
    try
    {
      StreamHandler h = null;
      Class httpStreamer = Class.forName("unnamed.MapStore");
      h = (StreamHandler)httpStreamer.newInstance();
      h.setBusy(false);
    }
    catch (Exception exp) {}
  }
}
