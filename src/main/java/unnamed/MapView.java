/*
 * Keeps a screen-sized map image centred on a latitude and longitude at a zoom from 1 to 15, built
 * from tiles. The centre is also held in tile units derived through MercatorProjection. pan shifts
 * or rescales the current image at once and moves the centre. loadMap recomputes the tile centre
 * and composes the centre tile and up to three neighbours from fetchTile, which tries the store,
 * then MapFetcher. The thread passed to loadMap is a token: each step compares it with
 * m_LoadeThread, so a newer call makes older work stop or be discarded.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapView {

	private int m_screenWidth = 0;	// width of the screen/area
	private int m_screenHeight = 0; // height of the screen/area
	private int m_zoom = 8;

	private double m_longitude = -74.006; // longitude of center
	private double m_latitude = 40.714; // latitude of center

	/**
	 * In tile units, the integer part is the tile index and the fraction is the offset inside that
	 * tile.
	 */
	private double m_centerTileX = 0.0d; // tile x of the center
	private double m_centerTileY = 0.0d; // tile y of the center
	/**
	 * 257 marks a size not yet learned; fetchTile replaces it with the first decoded tile's size.
	 */
	private int m_tileWidth = 257;
	private int m_tileHeight = 257;

	private Image m_img = null;
	/**
	 * Holds the token of the most recent loadMap call.
	 */
	private Thread m_LoadeThread = null;

	private MercatorProjection m_mapData = null;

	private MapFetcher m_mapLoader = null;
	private StreamHandler m_imgStore = null;

	/**
	 * With isTrial set, the tile store is created by reflection from class MapStore. Any failure, or a
	 * non-trial build, falls back to NullMapStore.
	 */
	public MapView(int width, int height, boolean isTrial) {
		m_screenWidth = width;
		m_screenHeight = height;
		m_mapData = MercatorProjection.getInstance();
		m_mapLoader = new MapFetcher(m_mapData);
		try {
			if (isTrial) {
				m_imgStore = (StreamHandler) Class.forName("unnamed.MapStore").newInstance();
			} else {
				m_imgStore = new NullMapStore();
			}
		} catch (Exception e) {
			m_imgStore = new NullMapStore();
		}

		m_img = Image.createImage(width, height);

		TopBar.getInstance().setSelected(this, true);
	}

	/**
	 * Compares by identity, so only the latest token passed to loadMap matches.
	 */
	public final boolean isLoadingFor(Object tag) {
		if (m_LoadeThread == tag) {
			return true;
		}
		return false;
	}


	public final int getZoom() {
		return m_zoom;
	}

	/**
	 * Out-of-range values are clamped, e.g. 20 becomes 15 and 0 becomes 1.
	 */
	public final void setZoom(int zoom) {
		this.m_zoom = zoom;
		if (m_zoom > 15) {
			m_zoom = 15;
		}
		if (m_zoom < 1) {
			m_zoom = 1;
		}
	}

	public final Image getImage() {
		return m_img;
	}


	public final PageRange getCenter() {
		PageRange center = new PageRange();
		center.setScreenPosition(m_screenWidth / 2, m_screenHeight / 2);
		center.setLatLon(m_latitude, m_longitude);
		return center;
	}

	/**
	 * A nonzero dz takes precedence, and dx and dy are ignored in that call.
	 */
	public final void pan(int dx, int dy, int dz) {
		TopBar.getInstance().setSelected(this, true);

		boolean zoomOk = false;
		synchronized (this) {
			if (0 != dz) {
				// zoomOk is true only when no clamping was needed; e.g. at zoom 15 with dz 1 the
				// zoom stays 15 and the image is left as it is.
				m_zoom += dz;
				if (m_zoom < 1) {
					m_zoom = 1;
				} else if (m_zoom > 15) {
					m_zoom = 15;
				} else {
					zoomOk = true;
				}
			} else {
				if (0 != dx) {
					// Pixels become tile units; with 256-pixel tiles, dx 128 moves the centre half
					// a tile, then the longitude is recomputed from it.
					m_centerTileX += (double) dx / m_tileWidth;
					m_centerTileX = wrapCoordinate(m_centerTileX, m_zoom);
					m_longitude = m_mapData.pixelXToLon(m_centerTileX, m_zoom);
				}

				if (0 != dy) {
					m_centerTileY += (double) dy / m_tileHeight;
					m_centerTileY = wrapCoordinate(m_centerTileY, m_zoom);
					m_latitude = m_mapData.pixelYToLat(m_centerTileY, m_zoom);
				}
			}
		}

		StringBuffer _b19;
		_b19 = new StringBuffer();
		_b19.append("new position Lat = ");
		_b19.append(m_latitude);
		_b19.append("; Lon =");
		_b19.append(m_longitude);
		_b19.toString();

		if (0 != dz && zoomOk) {
			int zz = dz;
			MapView that = this;
			Image orgImg = this.m_img;

			Image smallImg = null;
			// For a negative step, the middle half of the current image is cut out and scaled to
			// full screen. For a positive step, the whole image is shrunk to half size and centred
			// on a blank canvas.
			if (zz <= 0) {
				smallImg = Image.createImage(that.m_screenWidth / 2,
						that.m_screenHeight / 2);
				Graphics smallg = smallImg.getGraphics();
				smallg.drawImage(orgImg, that.m_screenWidth / 4, that.m_screenHeight / 4, Graphics.VCENTER | Graphics.HCENTER);
				that.m_img = ImageUtils.scale(smallImg,
						that.m_screenWidth,
						that.m_screenHeight);

			} else {
				Image tmpimg = ImageUtils.scale(orgImg,
						that.m_screenWidth / 2,
						that.m_screenHeight / 2);
				Image bigImg = Image.createImage(that.m_screenWidth,
						that.m_screenHeight);
				Graphics bigg = bigImg.getGraphics();
				bigg.drawImage(tmpimg, that.m_screenWidth / 2, that.m_screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
				that.m_img = bigImg;

			}

		} else if (0 != dx || 0 != dy) {
			/* copy img */

			int x, y;

			x = dx;
			y = dy;
			MapView that = this;
			Image orgImg = this.m_img;

			that.m_img = null;
			that.m_img = Image.createImage(that.m_screenWidth, that.m_screenHeight);
			{
				Graphics gg = that.m_img.getGraphics();
				// Drawing at -dx,-dy shifts the old content, e.g. dx 20 moves it 20 pixels left;
				// the uncovered strip stays blank until loadMap runs.
				gg.drawImage(orgImg, -x, -y, Graphics.LEFT | Graphics.TOP);
			}

		}


	}

	public final void setPosition(double lati, double longi, Thread loadThread) {

		// -9999 for either coordinate keeps the old centre, but loadMap runs in every case.
		if (longi != -9999 && lati != -9999) {
			if (this.m_longitude != longi || this.m_latitude != lati) {
				this.m_longitude = longi;
				this.m_latitude = lati;
			}
		}


		TopBar.getInstance().setSelected(this, true);
		loadMap(loadThread);
	}

	public final boolean isOnScreen(PageRange screenposition) {
		boolean onScreen = false;
		// The bounds are inclusive, so a point at exactly the screen width or height counts as on
		// screen.
		if (screenposition.getScreenX() >= 0
				&& screenposition.getScreenX() <= m_screenWidth
				&& screenposition.getScreenY() >= 0
				&& screenposition.getScreenY() <= m_screenHeight) {
			onScreen = true;
		}

		return onScreen;
	}

	public final void screenToLatLon(PageRange screenPosition) {
		// Example: width 240, x 176, tile 256 gives (176 - 120) / 256 = 0.21875 tiles right of
		// centre.
		double clickX = m_centerTileX + (double) (screenPosition.getScreenX() - m_screenWidth / 2) / m_tileWidth;
		double clickY = m_centerTileY + (double) (screenPosition.getScreenY() - m_screenHeight / 2) / m_tileHeight;

		screenPosition.setLatLon(m_mapData.pixelYToLat(clickY, m_zoom), m_mapData.pixelXToLon(clickX, m_zoom));
	}


	public final void latLonToScreen(PageRange position) {

		double mapX = m_mapData.lonToPixelX(position.getLongitude(), m_zoom);
		double mapY = m_mapData.latToPixelY(position.getLatitude(), m_zoom);

		// The cast truncates toward zero, so the result can be up to one pixel short.
		int dx = (int) (m_tileWidth * (mapX - m_centerTileX));
		int dy = (int) (m_tileHeight * (mapY - m_centerTileY));

		position.setScreenPosition(m_screenWidth / 2 + dx, m_screenHeight / 2 + dy);

	}


	public final Image getThumbnail() {
		Image img = m_mapData.getLogo();
		// The logo is scaled to a third of the screen in each direction only when either side is
		// larger than that.
		if (img.getHeight() > m_screenHeight / 3
				|| img.getWidth() > m_screenWidth / 3) {


			img = ImageUtils.scale(img, m_screenWidth / 3, m_screenHeight / 3);

		}
		return img;
	}

	public final void loadMap(Thread loadThread) {
		TopBar.getInstance().setSelected(this, true);
		// The token is stored before the lock, so a later call can replace it while this one still
		// runs.
		m_LoadeThread = loadThread;

		synchronized (this) {
			if (m_LoadeThread == loadThread) {
				this.m_centerTileX = m_mapData.lonToPixelX(this.m_longitude, m_zoom);
				this.m_centerTileY = m_mapData.latToPixelY(this.m_latitude, m_zoom);
			}
		}

		if (m_LoadeThread == loadThread) {
			try {

				StringBuffer _b20;
				_b20 = new StringBuffer();
				_b20.append("lat=");
				_b20.append(m_latitude);
				_b20.append(";lon=");
				_b20.append(m_longitude);
				_b20.append("x=");
				_b20.append(m_centerTileX);
				_b20.append(";y=");
				_b20.append(m_centerTileY);
				_b20.toString();

				int x, y, zoom;
				double pixelX, pixelY;
				pixelX = m_centerTileX;
				pixelY = m_centerTileY;


				// Example: pixelX 10.25 with 256-pixel tiles gives tile 10, an offset of 64, and
				// on a 240-wide screen the tile is drawn at 120 - 64 = 56.
				x = (int) Math.floor(pixelX);
				y = (int) Math.floor(pixelY);
				zoom = m_zoom;

				MapView that = this;
				Thread LoadeThread = loadThread;


				Image img = null;

				img = that.m_img;

				Image tmpImg = that.fetchTile(x, y, zoom, LoadeThread);

				if (tmpImg != null && that.m_LoadeThread == LoadeThread) {

					StringBuffer _b21;
					_b21 = new StringBuffer();
					_b21.append("screen size:");
					_b21.append(that.m_screenWidth);
					_b21.append("x");
					_b21.append(that.m_screenHeight);
					_b21.toString();

					StringBuffer _b22;
					_b22 = new StringBuffer();
					_b22.append("tile size:");
					_b22.append(that.m_tileWidth);
					_b22.append("x");
					_b22.append(that.m_tileHeight);
					_b22.toString();

					img = Image.createImage(that.m_screenWidth, that.m_screenHeight);
					Graphics ig = img.getGraphics();

					int _x = (int) (that.m_tileWidth * (pixelX - x));
					int _y = (int) (that.m_tileHeight * (pixelY - y));

					_x = that.m_screenWidth / 2 - _x;
					_y = that.m_screenHeight / 2 - _y;

					drawTile(ig, tmpImg, _x, _y);
					StringBuffer _b23;
					_b23 = new StringBuffer();
					_b23.append("draw image:  ");
					_b23.append(_x);
					_b23.append(";");
					_b23.append(_y);
					_b23.toString();

					/* neighbouring tiles needed to fill the uncovered borders */
					int sideTileX = -9999;
					int sideTileY = -9999;
					int sideX = 0;
					int sideY = 0;

					// A gap on the left asks for tile x-1; the right-hand test below overrides it,
					// so at most one horizontal and one vertical neighbour are fetched.
					if (_x > 0) {
						sideTileX = x - 1;
						sideX = _x - that.m_tileWidth;
					}

					if (_y > 0) {
						sideTileY = y - 1;
						sideY = _y - that.m_tileHeight;
					}

					if ((that.m_screenWidth - that.m_tileWidth - _x) > 0) {
						sideTileX = x + 1;
						sideX = that.m_tileWidth + _x;
					}

					if ((that.m_screenHeight - that.m_tileHeight - _y) > 0) {
						sideTileY = y + 1;
						sideY = that.m_tileHeight + _y;
					}

					if (sideTileX != -9999) {

						if (that.m_LoadeThread == LoadeThread) {
							tmpImg = that.fetchTile(sideTileX, y, zoom, LoadeThread);
							if (tmpImg != null) {
								drawTile(ig, tmpImg, sideX, _y);
								StringBuffer _b24;
								_b24 = new StringBuffer();
								_b24.append("draw image:  ");
								_b24.append(sideX);
								_b24.append(";");
								_b24.append(_y);
								_b24.toString();

							}
						}

					}
					if (sideTileY != -9999) {
						if (that.m_LoadeThread == LoadeThread) {
							tmpImg = that.fetchTile(x, sideTileY, zoom, LoadeThread);
							if (tmpImg != null) {
								drawTile(ig, tmpImg, _x, sideY);
								StringBuffer _b25;
								_b25 = new StringBuffer();
								_b25.append("draw image:  ");
								_b25.append(_x);
								_b25.append(";");
								_b25.append(sideY);
								_b25.toString();

							}
						}
					}
					// The diagonal tile fills the corner left uncovered by both side tiles.
					if (sideTileX != -9999 && sideTileY != -9999) {

						if (that.m_LoadeThread == LoadeThread) {
							tmpImg = that.fetchTile(sideTileX, sideTileY, zoom, LoadeThread);
							if (tmpImg != null) {
								drawTile(ig, tmpImg, sideX, sideY);
								StringBuffer _b26;
								_b26 = new StringBuffer();
								_b26.append("draw image:  ");
								_b26.append(sideX);
								_b26.append(";");
								_b26.append(sideY);
								_b26.toString();

							}
						}


					}
				}
				// The image is swapped in only while this call is still the latest. If the centre
				// tile was null, img is still the old image.
				if (that.m_LoadeThread == LoadeThread) {
					that.m_img = null;
					that.m_img = img;
				}

				Runtime.getRuntime().gc();
				long freemem = Runtime.getRuntime().freeMemory();
				System.out.println("Free memory is: " + freemem);
			} catch (Exception e) {
				StringBuffer _b27;
				_b27 = new StringBuffer();
				_b27.append("error:");
				_b27.append(e);
				_b27.toString();

			}
			// Only the latest call clears the TopBar flag, so a stale load does not end a newer
			// one's state.
			if (this.m_LoadeThread == loadThread) {
				TopBar.getInstance().setSelected(this, false);
			}


		}
	}


	private static void drawTile(Graphics ig, Image tmpImg, int x, int y) {
		ig.drawImage(tmpImg, x, y, Graphics.LEFT | Graphics.TOP);
		StringBuffer _b28;
		_b28 = new StringBuffer();
		_b28.append("_x =");
		_b28.append(x);
		_b28.append("_y =");
		_b28.append(y);
		_b28.append("; image_x=");
		_b28.append(tmpImg.getWidth());
		_b28.append("; image_y=");
		_b28.append(tmpImg.getHeight());
		_b28.toString();

	}

	/**
	 * Wraps by one tileSize(zoom) span; values between -1 and 0 stay unchanged, e.g. -0.5 is kept
	 * and -1 becomes tileSize(zoom) - 1.
	 */
	private double wrapCoordinate(double x, int zoom) {
		if (x <= -1) {
			x += m_mapData.tileSize(zoom);
		} else if (x >= m_mapData.tileSize(zoom)) {
			x -= m_mapData.tileSize(zoom);
		}
		return x;
	}

	/**
	 * Integer form of the same wrap, e.g. index -1 becomes tileSize(zoom) - 1.
	 */
	private int wrapTileIndex(int x, int zoom) {
		if (x <= -1) {
			x += m_mapData.tileSize(zoom);
		} else if (x >= m_mapData.tileSize(zoom)) {
			x -= m_mapData.tileSize(zoom);
		}
		return x;
	}

	/**
	 * Returns the stored tile if it decodes with the expected size. Otherwise it downloads one, or
	 * falls back to a blank tile of the current size. It returns null once the token is stale.
	 */
	private Image fetchTile(int x, int y, int zoom, Thread LoadThread) {
		Image img = null;
		byte[] mapData = null;

		if (m_LoadeThread == LoadThread) {
			x = wrapTileIndex(x, zoom);
			y = wrapTileIndex(y, zoom);

			/* try the stored tile first */
			mapData = m_imgStore.fetch(m_mapData.getMapType(), x, y, zoom);
			if (mapData != null) {
				try {
					StringBuffer _b6;
					_b6 = new StringBuffer();
					_b6.append("_mapData.length:");
					_b6.append(mapData.length);
					_b6.toString();

					img = Image.createImage(mapData, 0, mapData.length);
					if (m_tileWidth == 257 && m_tileHeight == 257) {
						/* init value */

						m_tileWidth = img.getWidth();
						m_tileHeight = img.getHeight();
					} else if (img.getWidth() != m_tileWidth || img.getHeight() != m_tileHeight) {
						/* stored tile has an unexpected size, discard it */
						m_tileWidth = 257;
						m_tileHeight = 257;
						img = null;

					}
				} catch (Exception e) {
					StringBuffer _b7;
					_b7 = new StringBuffer();
					_b7.append("create Image err:");
					_b7.append(e.toString());
					_b7.toString();

				}
			}


			if (img == null && m_LoadeThread == LoadThread) {

				try {
					mapData = m_mapLoader.fetchMap(x, y, zoom, LoadThread);
					// Only non-empty downloads are saved. If fetchMap throws, mapData still holds
					// any stored bytes, and those are decoded again below.
					if (mapData != null && mapData.length != 0) {
						m_imgStore.save(mapData, m_mapData.getMapType(), x, y, zoom);
					}

				} catch (Exception e) {
					StringBuffer _b8;
					_b8 = new StringBuffer();
					_b8.append("load Map:");
					_b8.append(e.toString());
					_b8.toString();

				}

				if (mapData != null) {
					try {
						StringBuffer _b9;
						_b9 = new StringBuffer();
						_b9.append("_mapData.length:");
						_b9.append(mapData.length);
						_b9.toString();


						img = Image.createImage(mapData, 0, mapData.length);
						// A downloaded tile sets the size when none is known yet or when it is
						// larger than the current size.
						if (m_tileWidth == 257 && m_tileHeight == 257 || img.getWidth() > m_tileWidth || img.getHeight() > m_tileHeight) {
							/* init value */
							m_tileWidth = img.getWidth();
							m_tileHeight = img.getHeight();


						}

					} catch (Exception e) {
						StringBuffer _b10;
						_b10 = new StringBuffer();
						_b10.append("create Image err:");
						_b10.append(e.toString());
						_b10.toString();

					}
				}

			}
			Runtime.getRuntime().gc();
			// A blank tile keeps gaps drawable, and it is made only while the token is still
			// current.
			if (img == null && m_LoadeThread == LoadThread) {
				img = Image.createImage(m_tileWidth, m_tileHeight);
			}
		}
		return img;
	}


}
