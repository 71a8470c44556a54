/*
 * Callback that receives a single string result through onResult.
 */
package unnamed;

public interface ResultListener {
	public void onResult(String result);
}
