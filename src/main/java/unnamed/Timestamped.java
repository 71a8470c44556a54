package unnamed;

public interface Timestamped
{
    long getIntervalMillis();
}
