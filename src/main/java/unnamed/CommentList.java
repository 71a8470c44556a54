package unnamed;

import java.util.Vector;

/**
 * The comments of one news item, named by its news id. getItems returns the live Vector, not a copy.
 */
public final class CommentList {
	private Vector items;
	private String newsId;

	/**
	 * Starts with an empty list. newsId is kept as given, null included.
	 */
	public CommentList(String newsId)
	{
		this.newsId = newsId;
		items = new Vector();
	}

	public final Vector getItems()
	{
		return items;
	}

	public final String getNewsId()
	{
		return newsId;
	}
}
