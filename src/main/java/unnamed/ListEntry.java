package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Row data for list widgets. Only getIcon documents that it may return null.
 */
public interface ListEntry {
	  /** Returns the entry's label which appears in the list. */
  public String getLabel();

  public String getDescription();

  /** Returns an icon which appears in the list, may be null. */
  public Image getIcon();

  /**
   * Whether the list lets the user select this entry.
   */
  public boolean isSelectable();
  
  public int getId();
}
