package com.solvitix.VicinityNews.UI;

import unnamed.ComplaintEntry;
import unnamed.ComplaintRequest;
import unnamed.UserAccount;

/**
 * Sends an abuse report for the URL on its own thread so the UI is not blocked; the player
 * argument is not kept.
 */
final class RequestThread extends Thread
{
  private final String url;
  private final AbuseReportListener callback;

  RequestThread(MediaPlayerView player, String url, AbuseReportListener callback)
  {
    this.url = url;
    this.callback = callback;
  }

  public final void run()
  {
    // The report carries the current user's alias and an empty third field.
    ComplaintEntry entry = new ComplaintEntry(this.url, UserAccount.getInstance().getAlias(), "");

    ComplaintRequest complaintRequest = new ComplaintRequest();
    complaintRequest.send(entry, this.callback);
  }
}
