/*
 * Base for screens that list news found around a location and open the selected item in a media
 * player view. loadFeed fetches the match profiles once, runs a news search over two corners and a
 * mode supplied by the subclass, lets the subclass redraw, and selects the first item. The
 * subclass defines item order through getNextIndex and getPreviousIndex and returns the current
 * item. This class keeps currentIndex, enables the navigation indicator only while that index
 * names a non-null item, and turns UP, DOWN, FIRE, LEFT and RIGHT into selection changes and
 * detail views shown on one shared MainCanvas.
 */
package com.solvitix.VicinityNews.UI;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AppSettings;
import unnamed.CompositeWidget;
import unnamed.GeoPoint;
import unnamed.MessageDialog;
import unnamed.NamedFlag;
import unnamed.NewsFetcher;
import unnamed.NewsItem;
import unnamed.TopBar;
import unnamed.UiCallback;

public abstract class NewsListScreen extends CompositeWidget {

    private NewsFetcher newsFetcher            = null;
    private NamedFlag navIndicator             = null;
    /**
     * Filled by loadFeed from the news search and null until then.
     */
    protected Vector items                 = null;
    /**
     * The value -1 means nothing is selected; handleKeyDown then uses the next key only to select
     * the first item.
     */
    protected int currentIndex             = 0;
    protected int width                    = 0;
    protected int height                   = 0;
    private UiCallback host = null;
    private boolean ready                  = false;
    private AppSettings appSettings        = null;
    /**
     * The detail view opened last. It is replaced on each open and is used to stop playback when
     * the selection moves.
     */
    private MediaPlayerView activeView          = null;
    private GeoPoint currentLocation       = null;
    private int scale                      = 0;
    private MainCanvas detailCanvas    = null;
    /**
     * One row of bannerSizes, chosen once in the constructor and handed to every detail view.
     */
    private int[] bannerSize         = null;
    /**
     * Sponsor banner sizes as width and height pairs, widest first; the constructor depends on this
     * order.
     */
    private static int[][] bannerSizes = new int[][] {  
        new int[] {300, 50},  
        new int[] {240, 30},
        new int[] {168, 28},
        new int[] {120, 20}
    };

    public NewsListScreen(int width, int height, 
            UiCallback displayHost, NamedFlag navIndicator) {
        this.host = displayHost;
        this.newsFetcher = NewsFetcher.getInstance();
        this.width = width;
        this.height = height;
        this.navIndicator = navIndicator;
        // A single canvas, created with the host's display, shows every detail view of this list.
        this.detailCanvas = new MainCanvas(host.getDisplay());
        
        // Pick the widest banner size that fits beside the margins
        this.bannerSize = NewsListScreen.bannerSizes[
           NewsListScreen.bannerSizes.length - 1];
        // The search starts from the smallest size, so a narrow screen still gets a banner; the
        // first size no wider than width minus 17 wins. For a width of 240 the limit is 223, so
        // 300 and 240 are skipped and 168 by 28 is used. For a width of 130 nothing fits and 120
        // by 20 stays.
        for (int i = 0; i < NewsListScreen.bannerSizes.length; ++i) {
            if (NewsListScreen.bannerSizes[i][0] 
                                <= (this.width - 12 - 5)) {
                this.bannerSize = NewsListScreen.bannerSizes[i];
                break;
            }
        }
    }
    
    /**
     * The first item is whatever getNextIndex returns for -1. An empty or missing list leaves
     * currentIndex unchanged.
     */
    public final void selectFirstItem() {
        if (null != this.items && this.items.size() > 0){
            this.setCurrentIndex(this.getNextIndex(-1));
        }
    }

    /**
     * Every index change made by this class goes through here, so the indicator follows the
     * selection.
     */
    protected void setCurrentIndex(int index) {
        this.currentIndex = index;
        this.updateIndicator();
    }

    /**
     * Key releases are never consumed here, and being final, subclasses cannot change that.
     */
    protected final boolean handleKeyUp(int keyCode, int mappedCommand) {
        return false;
    }

    protected boolean handleKeyDown(int mappedCommand, int keyCode) {
        boolean eventProcessed = false;
        // With nothing selected, any key only selects the first item, and the event is reported as
        // not processed.
        if (-1 == this.currentIndex) {
            this.setCurrentIndex(this.getNextIndex(-1));
        } else {
            switch (mappedCommand) {
                // Moving the selection stops any media playing in the last detail view.
                case Canvas.DOWN: {
                    this.setCurrentIndex(this.getNextIndex(this.currentIndex));
                    if (null != this.activeView)
                        this.activeView.stopFromListener();
                    eventProcessed = true;
                } break;
                case Canvas.UP: {
                    this.setCurrentIndex(this.getPreviousIndex(this.currentIndex));
                    if (null != this.activeView)
                        this.activeView.stopFromListener();
                    eventProcessed = true;
                } break;
                case Canvas.FIRE: {
                    this.openNewsDetail();
                    eventProcessed = true;
                } break;
                // Left and right step to the neighbouring item and open it directly, but only when
                // a detail view exists and its playback stops; otherwise the key is not processed.
                case Canvas.RIGHT: {
                    if (null != this.activeView && this.activeView.stopPlayback()) {
                        this.activeView = null;
                        this.setCurrentIndex(this.getNextIndex(this.currentIndex));
                        if (null != this.activeView)
                            this.activeView.onHide();
                        this.openNewsDetail();
                        eventProcessed = true;
                    }
                } break;
                case Canvas.LEFT: {
                    if (null != this.activeView && this.activeView.stopPlayback()) {
                        this.activeView = null;
                        this.setCurrentIndex(this.getPreviousIndex(this.currentIndex));
                        if (null != this.activeView)
                            this.activeView.onHide();
                        this.openNewsDetail();
                        eventProcessed = true;
                    }
                } break;
            }
        }
        return eventProcessed;
    }

    /**
     * Like handleKeyUp, this reports every action as not handled.
     */
    protected final boolean handleAction(int keyCode) {
        return false;
    }
    
    public void openNewsDetail() {
        if (this.hasValidItem()) {
            // While the last view reports any state other than 4 or 0, only a busy message appears
            // and no new view is opened.
            if (null != this.activeView 
                    && this.activeView.getState() != 4
                    && this.activeView.getState() != 0){
                MessageDialog message = new MessageDialog(
                        this.host, this, null, 
                        TopBar.getInstance().getHeight(), this.width, this.height, 
                        "The application is busy. Please try again later...",
                        null, Graphics.HCENTER, 
                        268435456,  
                        false);
                message.refresh();
            } else {
                final NewsItem news = this.getCurrentItem();
                // hasValidItem has already checked this item; a null here still shows the busy
                // message and opens nothing.
                if (news == null) {
                    MessageDialog message = new MessageDialog(
                            this.host, this, null, 
                            TopBar.getInstance().getHeight(), this.width, this.height, 
                            "The application is busy. Please try again later...",
                            null, Graphics.HCENTER, 
                            268435456,  
                            false);
                    message.refresh();
                    return;
                }
                this.activeView = null;
                // A new view is built for every open; the banner size chosen in the constructor is
                // passed to it.
                this.activeView = new MediaPlayerView(this, this.host,
                        this.width, this.height,
                        this.usesCache(), this.getItemProvider(), this.bannerSize);
                // The view is made current on the detail canvas before its media is set and it is
                // shown.
                this.detailCanvas.showScreen(this.activeView);
                this.activeView.setMedia(this.detailCanvas, news);
                this.activeView.refresh();
                this.activeView.onShow();
            }
        }
    }
    
    /**
     * Does nothing before any item has been opened.
     */
    public void stopPlayer() {
        if (this.activeView != null) {
            this.activeView.stopFromListener();
        }
    }

    /**
     * True only when items holds at least one element, currentIndex lies in 0 to size-1, and the
     * subclass returns a non-null current item.
     */
    private boolean hasValidItem() {
        if (this.items != null && this.items.size() > 0 
                && this.currentIndex <= (this.items.size() - 1)
                && this.currentIndex >= 0
                && null != this.getCurrentItem()) {
            return true;
        } else {
            return false;
        }
    }
    
    protected final void updateIndicator() {
        if (this.hasValidItem()) {
            this.navIndicator.setEnabled(true);
        } else {
            this.navIndicator.setEnabled(false);
        }
    }

    /**
     * isReady reports false from here until every step, including onAfterLoad, has returned.
     */
    public final void loadFeed(GeoPoint location, int scale) {
       this.currentLocation = location;
       this.scale = scale;
       // Mark the service status in the title bar
       TopBar.getInstance().setSelected(this, true);
       onBeforeLoad();
       
       this.ready = false;
       
       // Do not download profiles each time
       if (null == this.appSettings) {
           this.appSettings = AppSettings.getInstance();
           // Profiles are fetched only when the settings report they are not loaded, and this
           // check runs once per list instance because appSettings is then set.
           if (!this.appSettings.isLoaded()) {
               Vector matches = this.newsFetcher.fetchMatchProfiles();
               this.appSettings.setFields(matches);
           }
       }
       
       
       // Replaces the list without resetting currentIndex. selectFirstItem below sets the
       // selection, and an empty result leaves the indicator off.
       this.items = NewsFetcher.searchNews(
                this.getSearchCorner(location), this.getOppositeCorner(location), this.getSearchMode());
       
       // The indicator is updated before refreshItems, and again through selectFirstItem when
       // items exist.
       this.updateIndicator();
       this.refreshItems();
       this.selectFirstItem();
       // Remove the service indicator
       TopBar.getInstance().setSelected(this, false);
       onAfterLoad();

       this.ready = true;
    }
    
    protected void onBeforeLoad() {}
    protected void onAfterLoad() {}
    
    public final boolean isReady() {
        return this.ready;
    }
    
    protected abstract int getNextIndex(int currentIndex);
    protected abstract int getPreviousIndex(int currentIndex);
    protected abstract boolean usesCache();
    protected abstract ItemDetailPanel getItemProvider();
    /**
     * Invoked when the list view has received the feed data
     */
    public abstract void refreshItems();
    protected abstract String getSearchMode();
    protected abstract GeoPoint getSearchCorner(GeoPoint location);
    protected abstract GeoPoint getOppositeCorner(GeoPoint location);

    protected abstract NewsItem getCurrentItem(); 

    /**
     * Categories 0 to 6 map to fixed icons; any other value returns null.
     */
    public static Image getCategoryIcon(int category) {
        Image icon = null;
        switch(category) {
          case 0: {
              icon = IconLibrary.getBreakingNewsIcon();
          } break;
          case 1: {
              icon = IconLibrary.getEntertainmentIcon();
          } break;          
          case 2: {
              icon = IconLibrary.getSportsIcon();
          } break;    
          case 3: {
              icon = IconLibrary.getTrafficIcon();
          } break;
          case 4: {
              icon = IconLibrary.getLocalEventIcon();
          } break;
          case 5: {
              icon = IconLibrary.getFunIcon();
          } break;
          case 6: {
              icon = IconLibrary.getBuySellIcon();
          } break;
        }       
        return icon;
    }

    /**
     * Sets the host busy before asking it to redraw through refresh2.
     */
    public final void refresh() {
        this.host.setBusy(true);
        this.host.refresh2();
    }
}
