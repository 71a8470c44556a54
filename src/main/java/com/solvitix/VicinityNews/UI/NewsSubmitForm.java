/*
 * Builds a news submission form with category, title and description fields. Depending on the
 * device's capture properties or debug mode, it also adds links to attach an image, a video or an
 * audio file. An attach link opens a browser canvas, which reports back through onItemReady (a
 * file by name and path) or onImageLoaded (raw bytes). Each callback replaces the previous preview
 * at the slot just before the media status line. Submit checks the text and packs it, with the
 * account, the stored location and any media, into a MediaItem. It then shows a progress dialog on
 * the owner widget and runs a background task whose onComplete or onError closes that dialog.
 */
package com.solvitix.VicinityNews.UI;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import unnamed.AlertDialog;
import unnamed.AppSettings;
import unnamed.BackgroundTaskRunner;
import unnamed.BrowserCanvas;
import unnamed.CompletionListener;
import unnamed.CompositeWidget;
import unnamed.DisplayHost;
import unnamed.GeoPoint;
import unnamed.MediaItem;
import unnamed.MessageDialog;
import unnamed.MimeTypes;
import unnamed.NewsArticle;
import unnamed.NewsItemListener;
import unnamed.ResourceLoader;
import unnamed.Screen;
import unnamed.SettingsStore;
import unnamed.TopBar;
import unnamed.UiCallback;
import unnamed.UserAccount;

public final class NewsSubmitForm extends Screen
  implements CompletionListener, CommandListener, ItemCommandListener, NewsItemListener
{
  /**
   * The command types are MIDP constants: 7 is EXIT, 4 is OK and 8 is ITEM.
   */
  private static final Command cancelCommand = new Command("Cancel", 7, 1);
  private static final Command backCommand = new Command("Back", 7, 1);
  private static final Command submitCommand = new Command("Submit", 4, 1);
  private static final Command attachImageCommand = new Command("Attach Image", 8, 1);
  private static final Command attachVideoCommand = new Command("Attach Video", 8, 1);
  private static final Command attachAudioCommand = new Command("Attach Audio", 8, 1);
  private Form form;
  private TextField titleField;
  private TextField descriptionField;
  private ChoiceGroup categoryGroup;
  /**
   * Form index of the media status line and the slot where previews are inserted. It stays -1 when
   * no attach link was added.
   */
  private int mediaIndex = -1;
  private StringItem mediaStatus;
  private String mediaName = null;
  private String mediaPath = null;

  private UiCallback context;
  private CompositeWidget owner;
  private MessageDialog progressDialog;
  /**
   * Raw bytes from onImageLoaded. After any attach, only one of mediaData and mediaPath is set,
   * because each callback clears the other.
   */
  private byte[] mediaData = null;
  private String mediaType = "";
  private BackgroundTaskRunner submitter = null;

  private int width = 0;
  private int height = 0;

  public NewsSubmitForm(DisplayHost display, UiCallback context, CompositeWidget owner, int width, int height)
  {
    super(display);
    this.context = context;
    this.width = width;
    this.height = height;
    this.owner = owner;
    this.mediaName = "";

    this.form = new Form("Submit Scoop");
    this.categoryGroup = new ChoiceGroup("1. Category:", 1, NewsArticle.getCategoryNames(), null);
    this.form.append(this.categoryGroup);
    // Constraint 0 is ANY. The title takes up to 50 characters and the description up to 500.
    this.titleField = new TextField("2. Title", "", 50, 0);
    this.form.append(this.titleField);
    this.descriptionField = new TextField("3. Description (optional)", "", 500, 0);
    this.form.append(this.descriptionField);

    this.form.setCommandListener(this);
    this.form.addCommand(cancelCommand);
    this.form.addCommand(submitCommand);

    boolean hasMediaOption = false;
    String videoProperty = System.getProperty("supports.video.capture");

    new StringBuffer().append("supports.video.capture=").append(videoProperty).append(";").toString();
    // The image link appears in debug mode, or when the supports.video.capture property equals
    // "true" after trimming.
    if ((SettingsStore.getInstance().isDebugMode()) || ((videoProperty != null) && (videoProperty.trim().equals("true"))))
    {
      // Appearance mode 2 is BUTTON, and layout 3 is CENTER.
      StringItem imageItem = new StringItem(null, "Attach Image", 2);
      imageItem.setDefaultCommand(attachImageCommand);
      imageItem.setItemCommandListener(this);
      imageItem.setLayout(3);
      this.form.append(imageItem);
      hasMediaOption = true;
    }

    if (SettingsStore.getInstance().isDebugMode())
    {
      StringItem videoItem = new StringItem(null, "Attach Video", 2);

      // A later link is labelled "OR" only when an earlier link is already on the form.
      if (hasMediaOption) {
        videoItem.setLabel("OR");
      }
      videoItem.setDefaultCommand(attachVideoCommand);
      videoItem.setItemCommandListener(this);
      // Layout 259 is NEWLINE_BEFORE together with CENTER, so each link starts its own row.
      videoItem.setLayout(259);

      this.form.append(videoItem);
      hasMediaOption = true;
    }

    String audioProperty = System.getProperty("supports.audio.capture");

    new StringBuffer().append("supports.audio.capture=").append(audioProperty).append(";").toString();
    if ((SettingsStore.getInstance().isDebugMode()) || ((audioProperty != null) && (audioProperty.trim().equals("true"))))
    {
      StringItem audioItem = new StringItem(null, "Attach Audio", 2);

      if (hasMediaOption) {
        audioItem.setLabel("OR");
      }
      audioItem.setDefaultCommand(attachAudioCommand);
      audioItem.setItemCommandListener(this);
      audioItem.setLayout(259);

      this.form.append(audioItem);
      hasMediaOption = true;
    }

    if (hasMediaOption)
    {
      this.mediaStatus = new StringItem(null, "No Media file attached");
      this.mediaStatus.setLayout(256);
      // append returns the new item's index. Previews are later inserted at this index, which
      // pushes the status line down by one.
      this.mediaIndex = this.form.append(this.mediaStatus);
    }
  }

  public final void refresh()
  {
    super.refresh();
  }

  public final void commandAction(Command command, Displayable displayable)
  {
    if (command == cancelCommand)
    {
      getParent().refresh();

      // Returns to the parent and drops the form, after which getDisplayable returns null.
      clearForm();
      return;
    }
    if (command == backCommand)
    {
      super.refresh();
      return;
    }
    if (command == submitCommand)
    {
      int valid = 0;
      String error = null;

      // The checks run in order and only the first failure is reported: an empty title, then the
      // reserved characters ` and | in the title, then the same characters in the description. For
      // example, the title "a|b" fails the second check.
      if (this.titleField.getString().length() == 0)
      {
        error = "Missing info for title field.";
      }
      else if ((this.titleField.getString().indexOf('`') >= 0) || (this.titleField.getString().indexOf('|') >= 0))
      {
        error = new StringBuffer().append("Title field error: \"").append(String.valueOf('`')).append("\" and \"").append(String.valueOf('|')).append("\" are reserved letters for internal use.").toString();
      }
      else if ((this.descriptionField.getString().indexOf('`') >= 0) || (this.descriptionField.getString().indexOf('|') >= 0))
      {
        error = new StringBuffer().append("Description field can not contain reserved letters: \"").append(String.valueOf('`')).append("\" or \"").append(String.valueOf('|')).append("\".").toString();
      }
      else
      {
        valid = 1;
      }

      if (error != null) {
        AlertDialog errorDialog = new AlertDialog(this, "Error", new StringBuffer().append(error).append("\n").toString());

        errorDialog.show();
      }
      if (valid == 0) {
        return;
      }

      MediaItem newsItem = new MediaItem();
      newsItem.setUserAlias(UserAccount.getInstance().getAlias());
      newsItem.setPassword(UserAccount.getInstance().getPassword());
      newsItem.setHeadline(this.titleField.getString());
      newsItem.setBody(this.descriptionField.getString());
      // Categories are numbered from 1, so the first choice is sent as 1.
      newsItem.setCategory(1 + this.categoryGroup.getSelectedIndex());

      // The location comes from the settings store, not from anything on this form.
      GeoPoint location = SettingsStore.getInstance().getLocation();
      newsItem.setLatLon(location.getLatitude(), location.getLongitude());

      newsItem.setFileName(this.mediaName);
      newsItem.setMediaPath(this.mediaPath);
      newsItem.setImageData(this.mediaData);
      newsItem.setMediaType(this.mediaType);

      this.submitter = new BackgroundTaskRunner();

      DismissListener dismissListener = new DismissListener(this);
      this.progressDialog = new MessageDialog(this.context, this.owner, dismissListener, TopBar.getInstance().getHeight(), this.width, this.height, "Submitting News...", null, 273, 268435456, false);

      this.progressDialog.setConsumeKeys(true);
      // The progress dialog must be attached to the owner before the task starts, because
      // onComplete and onError call dismiss on it.
      this.owner.addChild(this.progressDialog);
      this.progressDialog.refresh();

      // This form is the completion listener, and the progress dialog goes to the task. The parent
      // is refreshed right after start, without waiting for the result.
      this.submitter.start(newsItem, this, this.progressDialog);

      getParent().refresh();
    }
  }

  public final void commandAction(Command command, Item item)
  {
    if (command == attachImageCommand)
    {
      // Media kinds passed to the browser are 1 for image, 2 for video and 3 for audio.
      attachMedia(1);
    }
    else if (command == attachAudioCommand)
    {
      attachMedia(3);
    }
    else if (command == attachVideoCommand)
    {
      attachMedia(2);
    }
  }

  private void clearForm()
  {
    // Dropping the form reference before the gc call lets its items and previews be collected.
    // getDisplayable returns null after this.
    this.form = null;

    Runtime.getRuntime().gc();
  }

  private void attachMedia(int mediaKind)
  {
    BrowserCanvas browser = BrowserCanvas.create(this, this, mediaKind, SettingsStore.getInstance().isDebugMode(), AppSettings.getInstance().isNokiaS40(), null);

    browser.refresh();
  }

  public final Displayable getDisplayable()
  {
    return this.form;
  }

  public final void onComplete()
  {
    // Closes the dialog added in commandAction, then returns to the parent and drops the form.
    this.progressDialog.dismiss();
    this.parent.refresh();
    clearForm();
  }

  public final void onError(String reason)
  {
    // The form is not cleared on failure, so the entered text remains. The failure dialog gets
    // this form as its last argument.
    this.progressDialog.dismiss();
    this.parent.refresh();

    MessageDialog failureDialog = new MessageDialog(this.context, this.owner, null, TopBar.getInstance().getHeight(), this.width, this.height, new StringBuffer().append("Failed to submit. Reason: ").append(reason).toString(), null, 1, 268435456, true, this);

    failureDialog.refresh();
  }

  public final void onItemReady(String name, String path, Image image, boolean loadPreview, boolean unusedFlag)
  {
    Image preview = image;

    // Remove the preview of a previously attached media file, if any
    if ((this.mediaIndex != -1) && ((this.mediaPath != null) || (this.mediaData != null))) {
      // A preview exists only if an earlier attach set mediaPath or mediaData, and it sits at
      // mediaIndex, ahead of the status line.
      this.form.delete(this.mediaIndex);
    }
    Runtime.getRuntime().gc();

    // Clearing mediaData marks this as a file attachment, and the MIME type is looked up from the
    // file name.
    this.mediaData = null;
    this.mediaName = name;
    this.mediaPath = path;
    this.mediaType = MimeTypes.getInstance().getMimeType(this.mediaName);

    // With loadPreview set, the file is loaded scaled to 170 by 170 as the preview. If loading
    // returns null, the supplied image is used instead.
    if (loadPreview) {
      preview = ResourceLoader.getInstance().loadImage(path, 170, 170);

      if (null == preview) {
        preview = image;
      }
    }
    // Layout 769 is NEWLINE_AFTER, NEWLINE_BEFORE and LEFT, and the file name is used as alt text.
    ImageItem imageItem = new ImageItem(null, preview, 769, name);

    // The status line moves to mediaIndex + 1, so the delete on the next attach removes this
    // preview and not the status line.
    this.form.insert(this.mediaIndex, imageItem);

    this.mediaStatus.setText(new StringBuffer().append("Media file: ").append(this.mediaName).toString());
  }

  public final void onImageLoaded(byte[] data, String type, Image image)
  {
    // A null byte array is ignored, and any current attachment stays in place.
    if (null == data) {
      return;
    }

    if ((this.mediaIndex != -1) && ((this.mediaPath != null) || (this.mediaData != null))) {
      this.form.delete(this.mediaIndex);
    }
    // Clearing the name and path means the submission carries only the bytes and the given type.
    this.mediaName = null;
    this.mediaPath = null;

    this.mediaData = data;
    this.mediaType = type;

    Image preview = null;

    Runtime.getRuntime().gc();

    // A null image leaves preview null, giving an ImageItem with no picture that is still labelled
    // "New Picture".
    if (image != null) {
      preview = image;
    }
    ImageItem imageItem = new ImageItem(null, preview, 769, "New Picture");

    this.form.insert(this.mediaIndex, imageItem);

    this.mediaStatus.setText("Media attached");
  }

  /**
   * Static accessor that lets other classes in this package reach the running submission task.
   */
  static BackgroundTaskRunner getSubmitter(NewsSubmitForm form)
  {
    return form.submitter;
  }
}
