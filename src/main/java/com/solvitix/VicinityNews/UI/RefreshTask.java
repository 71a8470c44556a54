package com.solvitix.VicinityNews.UI;

import java.util.TimerTask;

/**
 * Timer task that advances the playback clock and pushes the time bar's region to the screen,
 * unless the player is in state 4 or its view or screen is missing.
 */
final class RefreshTask extends TimerTask
{
  private final MediaPlayerView owner;

  RefreshTask(MediaPlayerView owner)
  {
    this.owner = owner;
  }

  public final void run() {
    if ((4 != MediaPlayerView.getState(this.owner)) && (null != MediaPlayerView.getPlaybackView(this.owner)) && (null != MediaPlayerView.getScreen(this.owner)))
    {
      MediaPlayerView.getPlaybackView(this.owner).tick();
      MediaPlayerView.getScreen(this.owner).showAlert(MediaPlayerView.getPlaybackView(this.owner).getTimeBarRegion());
    }
  }
}
