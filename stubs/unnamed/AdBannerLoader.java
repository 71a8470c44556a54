package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the Smaato SOMA ad SDK's banner loader, the SomaManager that SomaManager.create
 * makes. No ad network: findById gives a plain banner (a filled rectangle reading "Sponsor"),
 * add(banner) opens SPONSOR_URL through the MIDlet's platformRequest, and setActive records
 * whether ads are on (add does nothing while they are off).
 */
public final class AdBannerLoader extends SomaManager {
	/** Placeholder sponsor page. */
	public static final String SPONSOR_URL = "http://sponsor.example.com/";

	private boolean active;

	public Renderable findById(long id) {
		return new Banner((int) id);
	}

	public boolean add(Renderable node) {
		if (!active || node == null || listener == null) {
			return false;
		}
		try {
			return listener.platformRequest(SPONSOR_URL);
		} catch (Exception e) {
			return false;
		}
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	private final class Banner extends Renderable {
		Banner(int id) {
			super(id, 0, new RequestContext());
		}

		/** A filled rectangle reading "Sponsor" at (x, y), width wide and the banner height high. */
		public void paint(int x, int y, int width, Graphics g) {
			int h = height > 0 ? height : 30;
			g.setColor(0x1F4F8F);
			g.fillRect(x, y, width, h);
			g.setColor(0x0A2A5A);
			g.drawRect(x, y, width - 1, h - 1);
			g.setColor(0xFFFFFF);
			Font font = g.getFont();
			g.drawString("Sponsor", x + width / 2, y + (h - font.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
		}
	}
}
