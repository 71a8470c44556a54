/*
 * One shared ad manager, set up once through create, which builds an AdBannerLoader and
 * initialises it with the app id and listener. Later code reaches it through getInstance, which
 * throws until create has succeeded. A zero app id leaves the manager inactive. Subclasses supply
 * lookup, adding renderables and activation.
 */
package unnamed;

import javax.microedition.lcdui.Display;

public abstract class SomaManager
{
	private static SomaManager instance;
	protected MidletHost listener;
	protected long appId;
	protected int width;
	protected int height;

	protected SomaManager()
	{
	}

	public static SomaManager create(long appId, long secondaryId, long[] ids, Display display, MidletHost listener)
	{
		return createInstance(appId, secondaryId, ids, display, listener, true);
	}
	
	private static SomaManager createInstance(long appId, long secondaryId, long[] ids, Display display, MidletHost listener, boolean flag)
	{
		// Once an instance exists, later calls return it and ignore their arguments.
		if (instance == null)
		{
			if (display == null)
			{
				throw new IllegalArgumentException("display must not be null");
			}
			try
			{
				instance = new AdBannerLoader();
				instance.init(appId, secondaryId, ids, display, listener, true);
			}
			catch (Exception ex)
			{
				// Clearing the instance lets a later create call retry instead of getting a
				// half-built manager.
				instance = null;
				throw new SomaException(ex.toString());
			}

		}
		return instance;
	}	
	
	// the banner size is fixed, the requested size is ignored
	public final void setSize(int w, int h)
	{
		width = 240;
		height = 30;
	}
	
	public abstract Renderable findById(long id);

	public abstract boolean add(Renderable node);

	public abstract void setActive(boolean active);

	public static SomaManager getInstance()
	{
		if (instance == null)
		{
			throw new SomaException("Use other getInstance() method first for configuring SOMA first.");
		}
		return instance;
	}

	protected  void init(long appId, long secondaryId, long[] ids, Display display, MidletHost listener, boolean flag)
	{
		this.appId = appId;
		this.listener = listener;
		// setActive is abstract, so the subclass's override runs here with appId and listener
		// already set.
		setActive(appId != 0L);
	}
}
