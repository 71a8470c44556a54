package unnamed;

/**
 * Plain holder for a ticker value with its left edge and width in the ticker strip.
 */
final class TickerEntry
{
  public Object value;
  public int left;
  public int width;

  /**
   * The ticker argument is not kept; only value, left and width are stored.
   */
  TickerEntry( MessageTicker ticker, Object value, int left, int width )
  {
    this.value = value;
    this.left = left;
    this.width = width;
  }
}
