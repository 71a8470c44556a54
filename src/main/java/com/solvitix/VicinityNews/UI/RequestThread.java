package com.solvitix.VicinityNews.UI;

import unnamed.Complaint;
import unnamed.ComplaintRequest;
import unnamed.UserAccount;

/**
 * Sends an abuse report for the news item on its own thread so the UI is not blocked; the player
 * argument is not kept.
 */
final class RequestThread extends Thread
{
  private final String newsId;
  private final AbuseReportListener callback;

  RequestThread(MediaPlayerView player, String newsId, AbuseReportListener callback)
  {
    this.newsId = newsId;
    this.callback = callback;
  }

  public final void run()
  {
    // The report carries the current user's alias and an empty third field.
    Complaint entry = new Complaint(this.newsId, UserAccount.getInstance().getAlias(), "");

    ComplaintRequest complaintRequest = new ComplaintRequest();
    complaintRequest.execute(entry, this.callback);
  }
}
