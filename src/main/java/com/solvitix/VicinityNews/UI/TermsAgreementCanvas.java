/*
 * Shows the terms-of-use question on a full-screen canvas before the application continues. Agree
 * records acceptance in the settings store and shows the next screen; any other command exits the
 * MIDlet. The canvas acts as its own DisplayHost and forwards key presses and releases to the text
 * panel, which decides whether a repaint is needed.
 */
package com.solvitix.VicinityNews.UI;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.DisplayHost;
import unnamed.SettingsStore;
import unnamed.TextPanel;

public final class TermsAgreementCanvas extends Canvas 
implements DisplayHost, CommandListener {
    private TextPanel   messageBox = null;
 
    private Display     display;
    
    private DisplayHost nextScreen;
    
    /**
     * Needed only to exit the application when the user declines.
     */
    private VicinityNews midlet = null;
    
    private static final javax.microedition.lcdui.Command agreeCommand = new javax.microedition.lcdui.Command(
            "Agree", javax.microedition.lcdui.Command.OK, 1);
    private static final javax.microedition.lcdui.Command noCommand = new javax.microedition.lcdui.Command(
            "No", javax.microedition.lcdui.Command.BACK, 1);

    public TermsAgreementCanvas(Display display, DisplayHost nextScreen,
            VicinityNews midlet) {
        super();
        this.display = display;
        this.nextScreen = nextScreen;
        this.midlet = midlet;
        
        this.addCommand(agreeCommand);
        this.addCommand(noCommand);
        this.setCommandListener(this);


        Font f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
                Font.SIZE_SMALL);
        // The panel is inset 5 pixels on each side and sized from the canvas dimensions at
        // construction.
        messageBox = new TextPanel(
                5, 
                5, 
                (this.getWidth() - 10), 
                (this.getHeight() - 10), 
                null, 
                "Do you agree to the terms of use and privacy policy listed on www.newsportal.example website?",
                f);
        messageBox.layout(true);
        
    }

    public void refresh() {
        this.display.setCurrent(this);
    }
    public Display getDisplay() {
        return display;
    }
    public Displayable getDisplayable() {
        return this;
    }
    protected void paint(Graphics g) {
        this.messageBox.paint(g);
    }


    public void commandAction(
            javax.microedition.lcdui.Command command, Displayable screen) {
        // The static command is compared by identity, so only the Agree instance built here counts
        // as agreement.
        if (command == TermsAgreementCanvas.agreeCommand) {
            // The acceptance is stored before the next screen is shown, so the question is
            // not asked again.
            SettingsStore.getInstance().markTermsAccepted(true);
            // A null next screen leaves this canvas on screen after agreeing, even though the flag
            // is saved.
            if(null != this.nextScreen)
                this.nextScreen.refresh();
        } else {
            // Declining, or any command other than Agree, ends the MIDlet instead of returning to
            // an earlier screen.
            this.midlet.exitMIDlet();
        }
    }
    
    /* @see javax.microedition.lcdui.Canvas#keyPressed(int) */
    public void keyPressed(int key) {
            // The panel receives both the game action and the raw key code, and a repaint follows
            // only when it reports the event as handled.
            int mapped_key = this.getGameAction(key);
            // 2 marks a key press for the text panel
            if (this.messageBox.handleEvent(mapped_key, key, -1, 
                    2)) {
                this.repaint();
              }
    }
    /* @see javax.microedition.lcdui.Canvas#keyReleased(int) */
    public void keyReleased(int key) {
            // Releases take the same path as presses, differing only in the event marker.
            int mapped_key = this.getGameAction(key);
            // 1 marks a key release for the text panel
            if (this.messageBox.handleEvent(mapped_key, key, -1, 
                    1)) {
                this.repaint();
              }        

    }
}
