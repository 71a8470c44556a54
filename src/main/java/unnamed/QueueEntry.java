package unnamed;

/**
 * Plain holder for a queued value with its index and offset.
 */
final class QueueEntry
{
  public Object value;
  public int index;
  public int offset;

  QueueEntry( MessageTicker ticker, Object value, int index, int offset )
  {
    this.value = value;
    this.index = index;
    this.offset = offset;
  }
}
