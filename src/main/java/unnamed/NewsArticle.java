/*
 * A news item holding headline, category, url, body and summary, with static lookups from category
 * numbers to display names.
 */
package unnamed;

public class NewsArticle extends ContentItem {
	private String headline;
	private int category;
	private String url;
	protected String body;
	private String summary;

	public NewsArticle() {
		this.headline = "";
		// A new article has category 7, which getCategoryName does not name.
		this.category = 7;
		this.url = "";
		this.body = "";
		this.summary = "";
	}

	public final String getHeadline() {
		return this.headline;
	}

	public final int getCategory() {
		return this.category;
	}

	public final String getUrl() {
		return this.url;
	}

	public final String getBody() {
		return this.body;
	}

	public final String getSummary() {
		return this.summary;
	}

	public final void setHeadline(final String headline) {
		this.headline = headline;
	}

	public final void setCategory(final int category) {
		this.category = category;
	}

	public final void setUrl(final String url) {
		this.url = url;
	}

	public final void setBody(final String body) {
		this.body = body;
	}

	public final void setSummary(final String summary) {
		this.summary = summary;
	}

	/**
	 * Codes 0 to 6 have names; any other code returns null.
	 */
	public static String getCategoryName(final int n) {
		String s = null;
		switch (n) {
		case 0: {
			s = "Top Scoop";
			break;
		}
		case 1: {
			s = "Entertainment";
			break;
		}
		case 2: {
			s = "Sports";
			break;
		}
		case 3: {
			s = "Traffic";
			break;
		}
		case 4: {
			s = "Local Events";
			break;
		}
		case 5: {
			s = "Fun/Wacky Stuff";
			break;
		}
		case 6: {
			s = "Buy/Sell/Deals";
			break;
		}
		}
		return s;
	}

	/**
	 * Leaves out code 0, so array[i] holds the name of code i + 1; getAllCategoryNames keeps code
	 * 0 at index 0.
	 */
	public static String[] getCategoryNames() {
		final String[] array = new String[6];
		for (int i = 1; i < 7; ++i) {
			array[i - 1] = getCategoryName(i);
		}
		return array;
	}

    public static String[] getAllCategoryNames() {
        final String[] array = new String[7];
        for (int i = 0; i < 7; ++i) {
            array[i] = getCategoryName(i);
        }
        return array;
    }
    
}
