/*
 * Shows a form where the user picks one of five rating labels and types an optional comment for a
 * news item, then sends both in an AddCommentRequest. The form is its own command listener. Submit
 * builds the comment and passes this object as the request's completion listener, so onComplete
 * and onError later hand the outcome to the result listener given to the constructor. Cancel
 * returns to the parent screen and drops the form.
 */
package com.solvitix.VicinityNews.UI;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import unnamed.Comment;
import unnamed.AddCommentRequest;
import unnamed.AlertDialog;
import unnamed.CompositeWidget;
import unnamed.DisplayHost;
import unnamed.NewsItem;
import unnamed.Screen;
import unnamed.TopBar;
import unnamed.CompletionListener;

public final class CommentRatingForm extends Screen implements
        CompletionListener, CommandListener {
    
    private static final Command cancelCommand = new Command(
        "Cancel", Command.EXIT, 1);
    private static final Command backCommand = new Command(
            "Back", Command.EXIT, 1);
    private static final Command submitCommand = new Command(
        "Submit", Command.OK, 1);
    
    private Form                form;
    private TextField           commentField;
    private ChoiceGroup         ratingGroup;

    private NewsItem session = null;
    private CompletionListener resultListener;

    /**
     * The index in this array is the rating value: the selected index is stored as the rating, and
     * its label is copied into the comment text.
     */
    private static String[]     ratingLabels
            = new String[] {"0 Yuk!", "1 Poor", "2 So So", "3 Like it", "4 Love it!"};
    
    public CommentRatingForm(DisplayHost displayHost, CompositeWidget parent,
            CompletionListener resultListener, NewsItem session) {
        super(displayHost);
        
        this.session = session;
        this.resultListener = resultListener;

        form = new Form("Comment and Rate");
        ratingGroup = new ChoiceGroup("Rate it: ", Choice.EXCLUSIVE, ratingLabels, null);
        // Preselects index 2, the middle of the five labels, so a rating is always chosen before
        // Submit.
        ratingGroup.setSelectedIndex(2, true);
        form.append(ratingGroup);

        // Input is limited to 60 characters of any kind; the reserved letters are checked only
        // when Submit is pressed.
        commentField = new TextField("Your Comments (optional)",
                "", 60, TextField.ANY);
        form.append(commentField);        
        
        form.setCommandListener(this);
        form.addCommand(cancelCommand);
        form.addCommand(submitCommand);

    }
    
    public void refresh() {
        super.refresh();
    }
    
    public void commandAction(Command cmd, Displayable scn) {
      if (cmd == cancelCommand) {
          // The parent is shown before release clears the form; after that, getDisplayable returns
          // null.
          DisplayHost parent = this.getParent();
          parent.refresh();
          this.release();
      } else if (cmd == backCommand) {
          super.refresh();
      } else if (cmd == submitCommand) {
          // add comments on selected news
          boolean valid = true;
          // A comment holding either reserved letter only raises the error dialog, and nothing is
          // sent.
          if (commentField.getString().indexOf('`') >= 0
                  || commentField.getString().indexOf('|') >= 0) {
              valid = false;
              AlertDialog dialog = new AlertDialog(this, "Error",
                      "Comment field cannot use reserved letters: \""
                      + '`' + "\" or \"" + '|' + "\" .");
              dialog.show();
          }
          if (valid) {
              // With index 3 selected and the text "Nice", the stored text is "(rate:3 Like it)
              // Nice". An empty comment still carries the rate prefix.
              Comment comment = new Comment(session.getNewsId(), 
                      "(rate:" + ratingLabels[this.ratingGroup.getSelectedIndex()] + ") " 
                      + commentField.getString());
              comment.setRating(this.ratingGroup.getSelectedIndex());
              AddCommentRequest request = new AddCommentRequest();
              request.execute(comment, this);
              
              // Marks the result listener in the top bar, then returns to the parent screen; the
              // outcome arrives later through onComplete or onError.
              TopBar.getInstance().setSelected(this.resultListener, true);
              
              this.getParent().refresh();
          }
          
      }
    }
    
    /**
     * Drops only the form reference and asks the runtime to collect garbage; the rating group and
     * the comment field stay referenced.
     */
    private void release() {
        this.form = null;
        Runtime.getRuntime().gc();
    }
    
    /**
     * @see unnamed.DisplayHost#getDisplayable()
     */
    public Displayable getDisplayable() {
      return this.form;
    }
    
    /* @see unnamed.CompletionListener#onComplete() */
    public void onComplete() {
        // Reads the rating again from the group, not from the comment that was sent, and records
        // it on the session before the result listener is told.
        this.session.addRating(this.ratingGroup.getSelectedIndex());
        this.resultListener.onComplete();
        this.release();
    }
    /* @see unnamed.CompletionListener#onError(java.lang.String) */
    public void onError(String message) {
        // Only forwards the message; unlike success, the form is not released.
        this.resultListener.onError(message);
    }
}
