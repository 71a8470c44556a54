/*
 * Shows one news item with its media and drives a Player for audio or video, with a popup command
 * menu for play/stop, rating, contacts, author and abuse reports. setMedia must run first: it
 * classifies the item by MIME type into mediaType 1001 (video not ending in mpg), 1002 (audio) or
 * 1003 (everything else) and builds the media URL. The state field moves between 4, 3, 1, 2 and 0,
 * and togglePlayback, releasePlayer, pausePlayer and playerUpdate keep the menu's Play or Stop
 * entry in step with it. Players are built on a background thread in run, and helper classes reach
 * the private fields through the static accessors at the end.
 */
package com.solvitix.VicinityNews.UI;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;

import unnamed.AppSettings;
import unnamed.AudioPlayer;
import unnamed.BooleanListener;
import unnamed.CommentList;
import unnamed.MenuCommandListener;
import unnamed.CommentsRequest;
import unnamed.CompositeWidget;
import unnamed.ContactSelectScreen;
import unnamed.DisplayHost;
import unnamed.EventTicker;
import unnamed.MessageDialog;
import unnamed.NamedFlag;
import unnamed.NewsItem;
import unnamed.PopupMenu;
import unnamed.Renderable;
import unnamed.SomaManager;
import unnamed.TextPanel;
import unnamed.TopBar;
import unnamed.UiCallback;

public final class MediaPlayerView extends CompositeWidget implements
		BooleanListener, DisplayHost, Runnable, MenuCommandListener,
		PlayerListener {
	private NewsItem contentItem;
	/**
	 * Set to 4 by the constructor and stopPlayback, 3 by setMedia and while a player is being
	 * built, 1 after a start request, 2 after a real pause and 0 after release; paint and the
	 * input handlers do nothing in state 4.
	 */
	private int state;
	private MediaControlBar playbackView;
	private DisplayHost listener;
	private Thread playbackThread;
	/**
	 * Assigned in run only when the view is still active after creation; cleared by releasePlayer
	 * after AudioPlayer.closePlayer.
	 */
	private Player player;
	private String mediaUrl;
	private String mimeType;
	private PopupMenu commandMenu;
	/**
	 * Created on the STARTED event to run RefreshTask every second after a one-second delay;
	 * pause, release and end of media cancel it.
	 */
	private Timer positionTimer;
	private UiCallback screen;

	private ItemDetailPanel contentView;
	private ItemDetailPanel adView;
	/**
	 * True when the media path has at least 3 characters; without it togglePlayback starts no
	 * player thread.
	 */
	private boolean hasContent;

	private int mediaType;

	private TextPanel infoPopup = null;
	/**
	 * Set true at the end of the constructor, so setMedia's video branch then depends only on the
	 * mpg check.
	 */
	private boolean videoEnabled;

	/**
	 * The command objects are static and matched by identity in onCommand, so the same instances
	 * must be added to the menu.
	 */
	private static NamedFlag stopCommand = new NamedFlag("Stop");

	private static NamedFlag playCommand = new NamedFlag("Play");

	private static NamedFlag rateCommand = new NamedFlag("Comment/rate it");

	private static final NamedFlag sendCommand = new NamedFlag("Send to Friends");

	private static NamedFlag favouriteCommand = new NamedFlag("Add to Favourites");

	private static NamedFlag contactCommand = new NamedFlag("Add to Contacts");

	private static NamedFlag abuseCommand = new NamedFlag("Report Abuse");

	private static NamedFlag authorCommand = new NamedFlag("About Author");

	/**
	 * Not added to the menu in this class; when chosen, it passes sponsorLink to SomaManager if
	 * one was set.
	 */
	protected static final NamedFlag sponsorCommand = new NamedFlag("Visit Our Sponsor");

	/**
	 * Appended to the trimmed headline to form the initial alias for Add to Contacts; empty until
	 * setContactSuffix is called.
	 */
	private String contactSuffix;

	private VideoControl videoControl;
	private int barHeight;
	private int width;
	private int height;
	private int[] sizes;
	private CommentList comments = null;

	private Renderable sponsorLink = null;

	private NewsListScreen list;

	/**
	 * The menu starts with Comment/rate, Contacts, Author and Abuse; setMedia inserts Play at
	 * index 0 for audio and playable video.
	 */
	public MediaPlayerView(NewsListScreen newslistscreen,
			DisplayHost parentListener, int w, int h, boolean supportVideo,
			ItemDetailPanel adView, int sizes[]) {
		state = 4;
		playbackView = null;
		listener = null;
		playbackThread = null;
		player = null;
		mediaUrl = null;
		mimeType = null;
		commandMenu = null;
		positionTimer = null;
		screen = null;
		hasContent = false;
		mediaType = 1003;
		videoEnabled = false;
		contactSuffix = "";
		videoControl = null;
		this.sizes = null;
		sponsorLink = null;
		comments = null;
		this.sizes = sizes;
		list = newslistscreen;
		width = w;
		height = h;
		listener = parentListener;
		playbackView = new MediaControlBar(supportVideo);
		playbackView.setSize(w, h);
		barHeight = 0;
		// The TopBar height is passed to both the detail panel and the control bar as their top
		// offset.
		barHeight = TopBar.getInstance().getHeight();
		contentView = new ItemDetailPanel(w, h, barHeight, false);
		this.adView = adView;
		commandMenu = new PopupMenu(w, h);
		commandMenu.addItem(rateCommand);
		commandMenu.addItem(contactCommand);
		commandMenu.addItem(authorCommand);
		commandMenu.addItem(abuseCommand);
		commandMenu.setListener(this);
		addChild(commandMenu);
		addChild(TopBar.getInstance());
		videoEnabled = true;
	}

	/**
	 * Example: MIME "video/3gp" with path "a.3gp" gives the video base URL plus "a.3gp", mediaType
	 * 1001 and Play at the top of the menu. Path "a.mpg" gives no URL and mediaType 1003.
	 */
	public final void setMedia(UiCallback mainScreen, NewsItem note) {
		state = 3;
		comments = null;
		contentItem = note;
		mimeType = note.getMimeType();
		contentView.setItem(note);
		String mediaPath = note.getMediaFile();
		// Paths shorter than 3 characters count as having no media content.
		hasContent = mediaPath.length() >= 3;
		infoPopup = null;
		mediaType = 1003;
		mediaUrl = null;
		if (mimeType.startsWith("video")) {
			if (!mediaPath.endsWith("mpg") && videoEnabled) {
				mediaUrl = (new StringBuffer()).append(
						AppSettings.getInstance().getVideoBaseUrl()).append(mediaPath)
						.toString();
				mediaType = 1001;
				commandMenu.insertItem(0, playCommand);
			} else {
				mediaUrl = null;
				mediaType = 1003;
			}
		} else if (mimeType.startsWith("audio")) {
			// Absolute http URLs are used as they are, and other paths are prefixed with the
			// configured audio base URL.
			if (mediaPath.startsWith("http://")) {
				mediaUrl = mediaPath;
			} else {
				mediaUrl = (new StringBuffer()).append(
						AppSettings.getInstance().getAudioBaseUrl()).append(mediaPath)
						.toString();
			}
			mediaType = 1002;
			commandMenu.insertItem(0, playCommand);
		} else if (mimeType.startsWith("image")) {
			if (mediaPath.startsWith("http://")) {
				mediaUrl = mediaPath;
			} else {
				mediaUrl = (new StringBuffer()).append(
						AppSettings.getInstance().getImageBaseUrl()).append(mediaPath)
						.toString();
			}
			mediaType = 1003;
		}
		screen = mainScreen;
		// The control bar is set up last, after mediaType is final, with the detail panel's total
		// height and the bar height.
		playbackView.initContent(mediaType, contentView.getTotalHeight(),
				barHeight);
	}

	/**
	 * Needs screen from setMedia: it makes that screen's displayable current, clears its busy
	 * flag, routes EventTicker events to it and repaints.
	 */
	public final void refresh() {
		getDisplay().setCurrent(getDisplayable());
		screen.setBusy(false);
		EventTicker.getInstance().setListener(screen);
		screen.refresh2();
	}

	/**
	 * Send to Friends and Add to Favourites fall into an empty branch and do nothing.
	 */
	public final void onCommand(NamedFlag command) {
		if (command == stopCommand || command == playCommand) {
			togglePlayback();
		} else if (command == sponsorCommand) {
			if (null != sponsorLink) {
				SomaManager.getInstance().add(sponsorLink);
			}
		} else if (command == rateCommand) {
			CommentSubmitListener commentsubmitlistener = new CommentSubmitListener(
					this, this);
			CommentRatingForm commentratingform = new CommentRatingForm(this,
					this, commentsubmitlistener, contentItem);
			ProfileLauncher.open(this, commentratingform, this, screen,
					width, height);
		} else if (command == sendCommand || command == favouriteCommand) {
		} else if (command == contactCommand) {
			// Example: headline " News " with suffix "2" gives the alias "News2".
			String initialAlias = (new StringBuffer()).append(
					contentItem.getHeadline().trim()).append(contactSuffix)
					.toString();
			ContactSelectScreen contactselectscreen = new ContactSelectScreen(
					this, null, ContactSelectScreen.MODE_ADD, initialAlias);
			contactselectscreen.refresh();
		} else if (command == abuseCommand) {
			MessageDialog messagedialog = new MessageDialog(screen, this,
					this, TopBar.getInstance().getHeight(), width, height,
					"Do you want to report this content as abusive?", null,
					17, 0x10000000, true);
			ProfileLauncher.open(this, messagedialog, this, screen, width,
					height);
		} else if (command == authorCommand) {
			EditProfileScreen editprofilescreen = new EditProfileScreen(
					screen, this, width, height, this, this, contentItem
							.getHeadline());
			editprofilescreen.refresh();
		}
	}

	public final int getState() {
		return state;
	}

	/**
	 * The parent DisplayHost is refreshed even when nothing was stopped.
	 */
	public final boolean stopFromListener() {
		boolean stopped = stopPlayback();
		listener.refresh();
		return stopped;
	}

	/**
	 * Returns true only when state was not 4. After it runs, commandMenu, contentView,
	 * playbackView and screen are null, and only the state-4 checks keep paint and the handlers
	 * away from them.
	 */
	public final boolean stopPlayback() {
		boolean stopped = false;
		if (4 != state) {
			releasePlayer();
			state = 4;
			infoPopup = null;
			playbackView = null;
			contentView = null;
			commandMenu = null;
			TopBar.getInstance().setSelected(this, false);
			TopBar.getInstance().clearContent();
			removeAllChildren();
			screen = null;
			stopped = true;
		}
		return stopped;
	}

	/**
	 * Does nothing in state 4. Action 1001 opens the menu and 1002 stops the view; both return
	 * their result as consumed. Action 1003 releases the player, and for video shows the info
	 * popup again, but still returns false.
	 */
	protected final boolean handleAction(int action) {
		boolean consumed = false;
		if (4 != state) {
			if (action == 1001) {
				consumed = commandMenu.show();
			} else if (action == 1002) {
				consumed = stopFromListener();
			} else if (action == 1003) {
				releasePlayer();
				if (mediaType == 1001) {
					showInfoPopup();
				}
			}
		}
		return consumed;
	}

	protected final boolean handleKeyDown(int key, int keyCode) {
		boolean consumed = false;
		if (4 != state) {
			switch (key) {
			// Fire toggles playback; up and down are swallowed so the parent does not act on
			// them.
			case Canvas.FIRE:
				togglePlayback();
				consumed = true;
				break;

			case Canvas.UP:
			case Canvas.DOWN:
				consumed = true;
				break;

			default:
				// All other keys are forwarded to the news list screen.
				consumed = list.handleKeyDown(key, keyCode);
			}
		}
		return consumed;
	}

	protected final boolean handleKeyUp(int key, int keyCode) {
		return false;
	}

	private void togglePlayback() {
		// Playing goes to paused (or released, while the player is not started yet), and paused
		// resumes the same player. From released or preparing, a new player is built on a
		// background thread.
		if (1 == state) {
			pausePlayer();
			// pausePlayer may release the player instead, setting state 0; only a real stop moves
			// state to 2.
			if (0 != state) {
				state = 2;
			}
			System.out.println("paused!");
		} else if (2 == state) {
			MediaPlayerView mediaplayerview = this;
			try {
				// A missing player is handled like a failed start: the catch releases it and state
				// becomes 0.
				if (mediaplayerview.player == null) {
					throw new MediaException();
				}
				mediaplayerview.player.start();
				if (mediaplayerview.commandMenu.removeItem(playCommand)) {
					mediaplayerview.commandMenu.insertItem(0, stopCommand);
				}
				state = 1;
			} catch (MediaException mediaexception) {
				mediaplayerview.releasePlayer();
			}
		} else if ((0 == state || 3 == state)
				&& (mediaType == 1002 || mediaType == 1001)) {
			releasePlayer();
			MediaPlayerView mediaplayerview1 = this;
			if (hasContent) {
				if (mediaplayerview1.commandMenu.removeItem(playCommand)) {
					mediaplayerview1.commandMenu.insertItem(0, stopCommand);
				}
				// State 3 during the build lets run detect a release that happens while it works,
				// since releasePlayer sets 0.
				mediaplayerview1.state = 3;
				mediaplayerview1.playbackView.resetElapsed(0L);
				mediaplayerview1.playbackThread = new Thread(mediaplayerview1);
				mediaplayerview1.playbackThread.start();
			}
			// State becomes 1 right after the thread starts, before the player is running, so a
			// second Fire goes down the pause path.
			state = 1;
		}
	}

	/**
	 * State is set to 0 first, so a run thread still building a player closes its new player
	 * instead of keeping it. For video this calls screen.setEnabled(false), so screen must be set.
	 * If closing throws, player and thread are still cleared.
	 */
	private void releasePlayer() {
		state = 0;
		TopBar.getInstance().setSelected(this, false);
		if (mediaType == 1001) {
			screen.setEnabled(false);
		}
		if (commandMenu.removeItem(stopCommand)) {
			commandMenu.insertItem(0, playCommand);
		}
		if (mediaType == 1002 || mediaType == 1001) {
			try {
				if (player != null) {
					AudioPlayer.closePlayer(player);
					player = null;
				}
				if (positionTimer != null) {
					positionTimer.cancel();
					positionTimer = null;
				}
				playbackThread = null;
			} catch (Exception exception) {
				exception.printStackTrace();
				player = null;
				playbackThread = null;
			}
		}
	}

	private void pausePlayer() {
		try {
			if (commandMenu.removeItem(stopCommand)) {
				commandMenu.insertItem(0, playCommand);
			}
			// A player that is not started cannot be stopped, so it is fully released instead.
			if (player == null || player.getState() != Player.STARTED) {
				releasePlayer();
				return;
			}
			// Timer cancellation follows a successful stop; if stop throws MediaException, only
			// the player reference is dropped.
			player.stop();
			if (positionTimer == null) {
				return;
			}
			positionTimer.cancel();
			positionTimer = null;
		} catch (MediaException mediaexception) {
			player = null;
		}
	}

	public final void onShow() {
		MediaPlayerView mediaplayerview = this;
		UiCallback panelcallback = screen;
		MediaPlayerView mediaplayerview1 = mediaplayerview;
		MediaControlBar mediaplayerdetail;
		// Two background threads: one builds the details popup and loads the comments, then starts
		// the other, which draws the sponsor banner into that popup.
		if ((mediaplayerdetail = mediaplayerview.playbackView) != null
				&& mediaplayerdetail != null) {
			DetailLoader detailloader = new DetailLoader(mediaplayerview,
					mediaplayerdetail, mediaplayerview1, panelcallback);
			detailloader.start();
		}
	}

	/**
	 * Hiding releases the player but keeps the item, so the next toggle builds a new player from
	 * state 0.
	 */
	public final void onHide() {
		releasePlayer();
	}

	/**
	 * Does nothing until DetailLoader has built the popup.
	 */
	private void showInfoPopup() {
		if (null != infoPopup) {
			insertChild(0, infoPopup);
		}
	}

	/**
	 * Body of the player thread started by togglePlayback. Video uses Manager.createPlayer and
	 * audio uses AudioPlayer with the MIME type. State is checked after creation and again before
	 * start, and the new player is closed if the view was released or stopped meanwhile.
	 */
	public final void run() {
		MediaControlBar mediaplayerdetail = playbackView;
		if (null != mediaplayerdetail
				&& null != screen
				&& (mediaType == 1002 || mediaType == 1001)) {
			try {
				TopBar.getInstance().setSelected(this, true);
				(new StringBuffer()).append("url=").append(mediaUrl).append(
						";mime=").append(mimeType).append(";m_mediaType=")
						.append(mediaType).toString();
				Player player = null;
				if (mediaType == 1001) {
					player = Manager.createPlayer(mediaUrl);
				} else {
					player = AudioPlayer
							.createPlayer(mediaUrl, mimeType);
				}
				if (player == null) {
					throw new MediaException();
				}
				if (4 == state || 0 == state) {
					AudioPlayer.closePlayer(player);
					return;
				}
				this.player = player;
				player.prefetch();
				player.addPlayerListener(this);
				long totalDuration;
				// Duration is in microseconds and -1 when unknown; for example 95000000 becomes 95
				// seconds for the bar.
				if ((totalDuration = player.getDuration()) != -1L) {
					mediaplayerdetail.setDuration(totalDuration / 1000000L);
				}
				(new StringBuffer()).append("m_totalDuration=").append(
						totalDuration / 1000000L).toString();
				if (mimeType.startsWith("video")) {
					videoControl = (VideoControl) ((Controllable) player)
							.getControl("VideoControl");
					if (videoControl != null) {
						videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, screen);
						int height = videoControl.getSourceHeight();
						// The video size sent with the item sets a lower bound on the source height
						// and width.
						height = Math.max(height, contentItem.getVideoHeight());
						int width = videoControl.getSourceWidth();
						width = Math.max(width, contentItem.getVideoWidth());
						// The bar turns the source size into the display size and a centred
						// position for video drawn directly on the screen canvas.
						mediaplayerdetail.setContentSize(width, height);
						videoControl.setDisplaySize(mediaplayerdetail
								.getContentWidth(), mediaplayerdetail
								.getContentHeight());
						videoControl.setDisplayLocation(mediaplayerdetail
								.getCenteredX(), mediaplayerdetail
								.getVideoTop());
						videoControl.setVisible(true);
					}
				}
				screen.refresh2();
				if (4 == state || 0 == state) {
					AudioPlayer.closePlayer(player);
					return;
				}
				player.start();
			} catch (Exception exception) {
				TopBar.getInstance().setSelected(this, false);
				exception.toString();
				String text = "Play failed!";
				if (exception instanceof IOException) {
					text = "Connect to server failed. Please try again.";
				} else if (exception instanceof MediaException) {
					text = "The phone can not play this media format or the volume is set to off.";
				}
				MessageDialog messagedialog = new MessageDialog(screen, this,
						null, TopBar.getInstance().getHeight(),
						mediaplayerdetail.getWidth(), mediaplayerdetail
								.getHeight(), text, null, 1, 0x10000000, true);
				messagedialog.refresh();
				screen.refresh2();
			}
		}
	}

	public final void playerUpdate(Player player, String event, Object eventData) {
		// At end of media the player is no longer STARTED, so pausePlayer releases it; state is
		// then forced to 0 even if that threw.
		if (event == END_OF_MEDIA) {
			if (null != commandMenu && commandMenu.removeItem(stopCommand)) {
				commandMenu.insertItem(0, playCommand);
			}
			pausePlayer();
			state = 0;
			// For video, the info popup returns and the screen is disabled once playback ends;
			// STARTED below reverses both.
			if (mediaType == 1001) {
				showInfoPopup();
				if (null != screen) {
					screen.setEnabled(false);
				}
			}
			if (null != screen) {
				screen.refresh2();
			}
		} else if (event == STARTED) {
			if (mediaType == 1001) {
				MediaPlayerView mediaplayerview = this;
				if (null != mediaplayerview.infoPopup) {
					mediaplayerview.removeChild(mediaplayerview.infoPopup);
				}
				if (null != screen) {
					screen.setEnabled(true);
				}
			}
			TopBar.getInstance().setSelected(this, false);
			// The null check keeps a single timer; pausePlayer cancels it, so a resumed player
			// creates a fresh one.
			if (positionTimer == null) {
				positionTimer = new Timer();
				RefreshTask showtimertask = new RefreshTask(this);
				positionTimer.schedule(showtimertask, 1000L, 1000L);
			}
			if (null != screen) {
				screen.refresh2();
			}
		}
	}

	/**
	 * Draws the detail panel, then the control bar with the current state so the bar can reflect
	 * play or pause.
	 */
	public final void paint(Graphics g) {
		if (state == 4) {
			return;
		}
		if (null != contentView) {
			contentView.paint(g);
		}
		if (null != playbackView) {
			playbackView.paint(g, state);
		}
	}

	public final void onResult(boolean confirmed) {
		// Confirming the abuse dialog sends the report on a separate thread with the news item's
		// id.
		if (true == confirmed) {
			AbuseReportListener reportListener = new AbuseReportListener(
					this, this);
			// The TopBar selection is set on the report listener while the request thread runs.
			TopBar.getInstance().setSelected(reportListener, true);
			String newsId = contentItem.getNewsId();
			RequestThread reportThread = new RequestThread(this,
					newsId, reportListener);
			reportThread.start();
		}
	}

	/**
	 * Both display getters use screen, which is set by setMedia and cleared by stopPlayback.
	 */
	public final Display getDisplay() {
		return screen.getDisplay();
	}

	public final Displayable getDisplayable() {
		return screen.getDisplayable();
	}

	/**
	 * These static accessors give helper classes such as DetailLoader access to private fields;
	 * each setter returns the value it stored.
	 */
	static TextPanel getInfoPopup(MediaPlayerView mediaplayerview) {
		return mediaplayerview.infoPopup;
	}

	static TextPanel setInfoPopup(MediaPlayerView mediaplayerview,
			TextPanel panelpopup) {
		return mediaplayerview.infoPopup = panelpopup;
	}

	static NewsItem getContent(MediaPlayerView mediaplayerview) {
		return mediaplayerview.contentItem;
	}

	/**
	 * Makes a CommentList from the news id and requests its comments; ArticleCommentsLoader receives
	 * the result.
	 */
	static void loadComments(MediaPlayerView mediaplayerview) {
		MediaPlayerView mediaplayerview1 = mediaplayerview;
		// Replaces any previous list, so each call starts a fresh comment load for the current
		// news id.
		mediaplayerview1.comments = new CommentList(mediaplayerview1.contentItem
				.getNewsId());
		ArticleCommentsLoader articlecommentsloader = new ArticleCommentsLoader(
				mediaplayerview1);
		TopBar.getInstance().setSelected(articlecommentsloader, true);
		CommentsRequest commentsRequest = new CommentsRequest();
		commentsRequest.execute(mediaplayerview1.comments,
				articlecommentsloader);
	}

	static int getMediaType(MediaPlayerView mediaplayerview) {
		return mediaplayerview.mediaType;
	}

	static String getMediaUrl(MediaPlayerView mediaplayerview) {
		return mediaplayerview.mediaUrl;
	}

	static boolean hasContent(MediaPlayerView mediaplayerview) {
		return mediaplayerview.hasContent;
	}

	static MediaControlBar getPlaybackView(MediaPlayerView mediaplayerview) {
		return mediaplayerview.playbackView;
	}

	static int[] getSizes(MediaPlayerView mediaplayerview) {
		return mediaplayerview.sizes;
	}

	static Renderable setSponsorLink(MediaPlayerView mediaplayerview,
			Renderable renderable) {
		return mediaplayerview.sponsorLink = renderable;
	}

	static PopupMenu getCommandMenu(MediaPlayerView mediaplayerview) {
		return mediaplayerview.commandMenu;
	}

	static Renderable getSponsorLink(MediaPlayerView mediaplayerview) {
		return mediaplayerview.sponsorLink;
	}

	static UiCallback getScreen(MediaPlayerView mediaplayerview) {
		return mediaplayerview.screen;
	}

	static ItemDetailPanel getContentView(MediaPlayerView mediaplayerview) {
		return mediaplayerview.contentView;
	}

	static CommentList getComments(MediaPlayerView mediaplayerview) {
		return mediaplayerview.comments;
	}

	static String setContactSuffix(MediaPlayerView mediaplayerview,
			String s) {
		return mediaplayerview.contactSuffix = s;
	}

	static String getContactSuffix(MediaPlayerView mediaplayerview) {
		return mediaplayerview.contactSuffix;
	}

	static int getState(MediaPlayerView mediaplayerview) {
		return mediaplayerview.state;
	}

	static int getWidth(MediaPlayerView mediaplayerview) {
		return mediaplayerview.width;
	}

	static int getHeight(MediaPlayerView mediaplayerview) {
		return mediaplayerview.height;
	}

	static ItemDetailPanel getAdView(MediaPlayerView mediaplayerview) {
		return mediaplayerview.adView;
	}
}
