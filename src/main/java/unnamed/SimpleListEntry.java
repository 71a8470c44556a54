/*
 * Fixed list entry holding an icon, a label and an id, never selectable.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/** Simple implementor of the ListEntry interface. */
public final class SimpleListEntry
    implements ListEntry {
  private Image icon = null;
  private String label = null;
  private int id = 0;

  public SimpleListEntry(int time, int id, Image icon, String label) {
    this.icon = icon;
    this.label = label;
    this.id = id;
  }

  /** {@inheritDoc} */
  public String getLabel() {
    return label;
  }

  /**
   * The label doubles as the description, so both texts are always equal.
   */
  public String getDescription() {return label;}
  /** Always returns false. */
  public boolean isSelectable() {
    return false;
  }

  /** {@inheritDoc} */
  public Image getIcon() {
    return icon;
  }

	public int getId() {
		return id;
	}
}
