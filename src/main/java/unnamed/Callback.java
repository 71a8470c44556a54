/*
 * Declares one callback that receives a result object and an integer error code.
 */
package unnamed;

public interface Callback
{
	void onResult(Object obj, int error);
}
