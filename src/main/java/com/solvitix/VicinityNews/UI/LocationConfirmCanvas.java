/*
 * Asks on a full-screen canvas whether the user wants to change the location, with the question
 * shown in a TextPanel. Yes opens a LocationForm built from the previous screen and the geocoding
 * handler; any other command goes back to the previous screen. The canvas acts as its own
 * DisplayHost, so refresh makes it current on the given Display. Key presses and releases are
 * passed to the panel, which decides whether a repaint is needed.
 */
package com.solvitix.VicinityNews.UI;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.DisplayHost;
import unnamed.GeocodingHandler;
import unnamed.TextPanel;

public final class LocationConfirmCanvas extends Canvas 
implements DisplayHost, CommandListener {
    private TextPanel   messageBox = null;
 
    private Display     display;
    
    private DisplayHost previousScreen;
    
    private GeocodingHandler locationSelector = null;
    
    private static final javax.microedition.lcdui.Command yesCommand = new javax.microedition.lcdui.Command(
            "Yes", javax.microedition.lcdui.Command.OK, 1);
    private static final javax.microedition.lcdui.Command noCommand = new javax.microedition.lcdui.Command(
            "No", javax.microedition.lcdui.Command.BACK, 1);

    public LocationConfirmCanvas(Display display, DisplayHost parentScreen,
            GeocodingHandler locationSelector) {
        super();
        this.display = display;
        this.previousScreen = parentScreen;
        this.locationSelector = locationSelector;
        
        this.addCommand(yesCommand);
        this.addCommand(noCommand);
        this.setCommandListener(this);


        Font f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
                Font.SIZE_SMALL);
        // The panel is inset 5 pixels on every side, so it is 10 pixels narrower and shorter than
        // the canvas size read at construction.
        messageBox = new TextPanel(
                5, 
                5, 
                (this.getWidth() - 10), 
                (this.getHeight() - 10), 
                null, 
                "Your location has been set to New York, USA. Do you want to change your location?",
                f);
        messageBox.layout(true);
        
    }

    public void refresh() {
        display.setCurrent(this);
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
        // The LocationForm gets the previous screen, not this canvas, as its parent, so leaving it
        // does not come back here.
        if (command == this.yesCommand) {
            LocationForm locationForm = new LocationForm(
                    this.previousScreen, this.locationSelector);
            locationForm.refresh();           
        } else {
            // Any command other than Yes arrives here. With no previous screen, the canvas stays
            // shown.
            if(null != this.previousScreen)
               this.previousScreen.refresh();
        }
    }
    
    /* @see javax.microedition.lcdui.Canvas#keyPressed(int) */
    public void keyPressed(int key) {
            // The panel receives both the game action and the raw key code, and the canvas
            // repaints only when the panel reports the event as handled.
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
