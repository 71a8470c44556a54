/*
 * Reports a polling period in milliseconds.
 */
package unnamed;

public interface PollInterval
{
    long getIntervalMillis();
}
