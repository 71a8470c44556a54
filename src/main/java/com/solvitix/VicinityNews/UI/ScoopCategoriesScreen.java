/*
 * Lets the user tick Scoop categories for the profile being edited in ProfileEditScreen. Boxes
 * start ticked from the category string passed in. Select writes the ticked indices back to the
 * owner through ProfileEditScreen's static accessors, updates the owner's category text and
 * returns to the calling screen. Back returns without saving.
 */
package com.solvitix.VicinityNews.UI;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import unnamed.DisplayHost;
import unnamed.NewsArticle;
import unnamed.Screen;
import unnamed.UserProfile;

final class ScoopCategoriesScreen
  extends Screen
  implements CommandListener
{
  private Form form;
  private ChoiceGroup categoryChoices;
  private final ProfileEditScreen owner;
  
  public ScoopCategoriesScreen(ProfileEditScreen profileEditScreen, DisplayHost callingScreen, String categoryListString)
  {
    super(callingScreen);
    this.owner = profileEditScreen;
    this.categoryChoices = null;
    
    this.form = new Form("Select Scoop Categories I want to see");
    this.form.addCommand(ProfileEditScreen.getListBackCommand());
    this.form.addCommand(ProfileEditScreen.getListSelectCommand());
    this.form.setCommandListener(this);
    
    // Type 2 is MULTIPLE, so any number of boxes can be ticked. Entries follow the order of
    // getAllCategoryNames, and the index of each entry is what gets stored.
    this.categoryChoices = new ChoiceGroup("Select the Scoop Categories:", 2, NewsArticle.getAllCategoryNames(), null);
    
    for (int i = 0; i < this.categoryChoices.size(); i++) {
      // Ticks index i when its digits appear in the string; for "0,2", entries 0 and 2 start
      // ticked.
      if (categoryListString.indexOf(i + "") >= 0) {
        this.categoryChoices.setSelectedIndex(i, true);
      }
    }
    this.form.append(this.categoryChoices);
  }
  

  public final Displayable getDisplayable()
  {
    return this.form;
  }
  

  public final void commandAction(Command c, Displayable d)
  {
    if (c == ProfileEditScreen.getListBackCommand()) {
      getParent().refresh();
    }
    else if (c == ProfileEditScreen.getListSelectCommand()) {
      ProfileEditScreen.setCategoryIds(this.owner, getSelectedCategories());
      ProfileEditScreen.getCategoriesItem(this.owner).setText(UserProfile.formatCategoryNames(ProfileEditScreen.getCategoryIds(this.owner)));
      
      getParent().refresh();
    }
  }
  
  // Builds a comma-separated list of the selected category indices
  private String getSelectedCategories() {
    String s = "";
    boolean[] flags = new boolean[this.categoryChoices.size()];
    this.categoryChoices.getSelectedFlags(flags);
    
    for (int i = 0; i < flags.length; i++) {
      if (flags[i]) {
        // Example: ticked entries 0, 2 and 5 give "0,2,5"; with nothing ticked the result is an
        // empty string.
        if (s.length() != 0) s = s + ",";
        s = s + i;
      }
    }
    return s;
  }
}
