/*
 * Lets the user tick interests in a multiple-choice list and writes the chosen names, joined by
 * commas, into the interests item of the profile edit screen. The commands and option names come
 * from static accessors on ProfileEditScreen, and both commands return to the parent screen.
 */
package com.solvitix.VicinityNews.UI;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import unnamed.DisplayHost;
import unnamed.Screen;

/**
 * Multiple-choice form that shows the interest names, pre-checks the current interests and writes
 * the chosen ones back into the profile screen's interests item.
 */
final class InterestsSelectionForm extends Screen
implements CommandListener
    {
    private Form        form;
    private ChoiceGroup interestsGroup=null;

    private final ProfileEditScreen profileEditScreen;

    public InterestsSelectionForm(ProfileEditScreen profileEditScreen, DisplayHost parent,
                String checkedItems) {
        super(parent);
        this.profileEditScreen = profileEditScreen;
        
        form = new Form("Select My Interests");
        form.addCommand(ProfileEditScreen.getListBackCommand());
        form.addCommand(ProfileEditScreen.getListSelectCommand());
        form.setCommandListener(this);

        interestsGroup = new ChoiceGroup("Select your insterests:", Choice.MULTIPLE,
                                            ProfileEditScreen.getInterestOptions(), null);
        // An option is ticked when its name appears anywhere in checkedItems, so the comma list
        // built by selectedInterests brings back its own ticks. checkedItems must not be null.
        for (int i=0; i<interestsGroup.size();) {
            if (checkedItems.indexOf(interestsGroup.getString(i)) >= 0) {
                interestsGroup.setSelectedIndex(i, true);
            }
            ++i;
        }
        form.append(interestsGroup);
    }

    /**
     * @see unnamed.DisplayHost#getDisplayable()
     */
    public Displayable getDisplayable() {
      return this.form;
    }
    
    public void commandAction(Command cmd, Displayable scn) {
        // Back returns to the parent without touching the interests item.
        if (cmd == ProfileEditScreen.getListBackCommand()) {
            DisplayHost parent = this.getParent();
            parent.refresh();
        } else if (cmd == ProfileEditScreen.getListSelectCommand()) {
            // The item text is replaced before the parent is refreshed, so the profile screen
            // shows the new list when it reappears.
            StringItem interestsItem = ProfileEditScreen.getInterestsItem(this.profileEditScreen);
            interestsItem.setText(this.selectedInterests());
            this.getParent().refresh();
        }
    }
    
    /**
     * Joins the ticked names in list order with ", ", for example "News, Sports". With nothing
     * ticked it returns the empty string, which clears the item.
     */
    private String selectedInterests() {
        String items = "";
        boolean[] itemFlags = new boolean[this.interestsGroup.size()];
        this.interestsGroup.getSelectedFlags(itemFlags);

        for (int i=0; i<itemFlags.length;) {
            if (itemFlags[i]) {
                if (items.length()!=0)
                    items += ","+" ";
                items += this.interestsGroup.getString(i);
            }
           ++ i;
        }
        return items;
    }
}
