/*
 * Orders list items newest first by comparing their dates in reverse; the conversation argument is
 * not kept.
 */
package unnamed;

final class DateComparator implements ObjectComparator
{
    private DateComparator(final Conversation conversation, final byte b) {
    }
    
    public final int compare(final Object o, final Object o2) {
        long n;
        // Example: o at 1000 ms and o2 at 2000 ms give n = 1000, so the result is 1 and o sorts
        // after o2; comparing the sign avoids narrowing the long difference.
        if ((n = ((ListItemData)o2).getDate().getTime() - ((ListItemData)o).getDate().getTime()) < 0L) {
            return -1;
        }
        if (n > 0L) {
            return 1;
        }
        return 0;
    }
    
    DateComparator(final Conversation conversation) {
        this(conversation, (byte)0);
    }
}
