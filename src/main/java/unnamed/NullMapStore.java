/*
 * A StreamHandler that stores nothing: fetch always returns null, so every lookup misses, and
 * save, setBusy and setProgress do nothing.
 */
package unnamed;

public final class NullMapStore implements StreamHandler
{
	final public byte[] fetch(final String str, final int index1, final int unused1, final int unused2)
	{
        return null;
	}
	
	final public void save(final byte[] unused1, final String unused2, final int unused3, final int unused4, final int unused5)
	{
	}
	
	final public void setBusy(final boolean on)
	{
	}
	
	final public void setProgress(final int pct)
	{
	}
}
