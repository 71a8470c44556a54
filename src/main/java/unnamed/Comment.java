/*
 * Holds one comment on a news item. The news id, author, contents and date are set only by the
 * constructors, which all chain through the four-field one. The rating is the only field that
 * changes after construction, through setRating.
 */
package unnamed;

/**
 * Comment对象用来保存一条新闻评论的信息
 * 即（新闻ID，作者，内容，日期）
 */
public final class Comment {
    /**
     * Empty rather than null, so a Comment built by the protected constructor alone returns ""
     * from these getters, not null.
     */
    private String newsId = "";
    
    private String author = "";
    private String contents = "";
    // date用于保存评论日期
    private String date;
    /**
     * Rating has no default other than 0.
     */
    private int rating;

    /**
     * The public constructors call this first and then overwrite all four text fields, so the null
     * date lasts only when the caller passes null.
     */
    protected Comment() {
        this.date = null;
    }

    public Comment(String newsId,String author,String contents,String date){
        this();
        this.newsId=newsId;
        this.author=author;
        this.contents=contents;
        this.date=date;
    }
    
    public Comment(String newsId, String contents) {
        // The author comes from UserAccount's alias, and the date starts as null.
        this(newsId,UserAccount.getInstance().getAlias(),contents,null);
    }

    public final void setRating(int rating) {
        this.rating = rating;
    }

    public final int getRating() {
        return this.rating;
    }

    public final String getDate() {
        return this.date;
    }

    public final String getContents() {
        return this.contents;
    }

    public final String getAuthor() {
        return this.author;
    }

    public final String getNewsId() {
        return this.newsId;
    }
}
