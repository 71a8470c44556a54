/*
 * A news list entry built from one backtick-delimited server line. parse splits the line into 14
 * fields and fills the inherited and own fields in a fixed order. It converts the server time to a
 * device-time display string using the AppSettings offset. A missing field or a bad number yields
 * null instead of an exception. Ratings are kept as a running total and count and averaged with
 * integer division.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * News item.
 */
public final class NewsItem extends NewsArticle
                            implements ListEntry
{
    
    private String dateTime;
    private String newsId;
    private int totalRating;
    private int ratingCount;
    private String mediaFile;
    private int videoWidth;
    private int videoHeight;

    /** 
     * Constructor.
     */
    private NewsItem() {
        super();
    }
    
    /**
     * Create newsitem from string.
     * @param itemStr
     * @return news item
     */
    public static NewsItem parse(String itemStr) {
        // Null is returned when the line is too short or any field fails to convert.
        NewsItem newsItem = null;
        String[] parts = splitFields(itemStr);

        if (null != parts) {
            // Field order: latitude, longitude, headline, server time, news id, summary, media
            // type, category, total rating, rating count, media file, video width, video height,
            // body.
            try {
                newsItem = new NewsItem();
                newsItem.latitude = Double.parseDouble(parts[0]);
                newsItem.longitude = Double.parseDouble(parts[1]);
                newsItem.setHeadline(parts[2]);
                long tsMillis = DisplayDate.parseServerTime(parts[3]) + AppSettings.getInstance().getServerTimeOffset();
                DisplayDate timeStamp = new DisplayDate(tsMillis);
                newsItem.dateTime = timeStamp.toString();
                newsItem.newsId = parts[4];
                newsItem.setSummary(parts[5]);
                newsItem.setMediaType(parts[6]);
                newsItem.setCategory(Integer.parseInt(parts[7]));
                newsItem.totalRating = Integer.parseInt(parts[8]);
                newsItem.ratingCount = Integer.parseInt(parts[9]);
                newsItem.mediaFile = parts[10];
                newsItem.videoWidth = Integer.parseInt(parts[11]);
                newsItem.videoHeight = Integer.parseInt(parts[12]);
                newsItem.body = parts[13];
            } catch (Exception forget) {
                newsItem = null;
            }
        }
        return newsItem;
    }
    
    /**
     * Helper to split a string into parts separated by '`' chars.
     * @param itemStr
     * @return fields
     */
    private static String[] splitFields(String itemStr) {
        int splitBegin = 0;
        int splitEnd = 0;
        String[] parts = new String[14];
        
        try {
            for (int i = 0; i < 14; i++) {
                // Every field, the last included, must be followed by '`', so a line with only 13
                // separators returns null. Any text after the fourteenth separator is ignored.
                splitEnd = itemStr.indexOf('`', splitBegin);
                if (splitEnd == -1)
                {
                    return null;
                }
                parts[i] = itemStr.substring(splitBegin, splitEnd);
                splitBegin = splitEnd + 1;
            }
        } catch (Exception forget) {
        }
        // A null itemStr makes indexOf throw. That is swallowed and an array of nulls is returned,
        // and parse then fails on the first number and returns null.
        return parts;
    }

    public final String getLabel() {
        return this.getSummary();
    }

    public final void addRating(int newRating) {
        totalRating += newRating;
        ratingCount ++;
    }

    public final String getAverageRating() {
        String avgString = "N/A";
        if (ratingCount > 0) {
            // Integer division truncates, so a total of 9 over 2 ratings shows "4". With no
            // ratings the text is "N/A".
            avgString = "" + (totalRating/ratingCount);
        }
        return avgString;
    }
    
    public final String getDescription() {
        // Built fresh on each call, so it reflects ratings added since parsing.
        return this.getSummary()+ "   by:"+this.getHeadline() + "   rate:" +  getAverageRating() +"   on:"+ this.dateTime;
    }
 
    /**
     * @see ListEntry#getIcon()
     */
    public Image getIcon() {
        return null;
    }
    
    /**
     * @see ListEntry#isSelectable()
     */
    public boolean isSelectable() {
        return true;
    }

    /**
     * @return the dateTime
     */
    public String getDateTime() {
        return dateTime;
    }

    /**
     * @return the newsId
     */
    public String getNewsId() {
        return newsId;
    }

    /**
     * @return the mediaFile
     */
    public String getMediaFile() {
        return mediaFile;
    }

    /**
     * @return the videoWidth
     */
    public int getVideoWidth() {
        return videoWidth;
    }

    /**
     * @return the videoHeight
     */
    public int getVideoHeight() {
        return videoHeight;
    }
}
