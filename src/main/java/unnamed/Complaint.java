/*
 * Each of the three fields is final, set once by the constructor and read back through its getter.
 */
package unnamed;

/**
 * An abuse report on a news item.
 */
public final class Complaint
{
	private final String newsId;
	private final String userAlias;
	private final String contents;

	public Complaint(String newsId, String userAlias, String contents)
	{
		this.newsId = newsId;
		this.userAlias = userAlias;
		this.contents = contents;
	}

	public final String getNewsId()
	{
		return newsId;
	}

	public final String getUserAlias()
	{
		return userAlias;
	}

	public final String getContents()
	{
		return contents;
	}
}
