package unnamed;

/**
 * Receives a yes/no answer, such as the button chosen in a MessageDialog.
 */
public interface BooleanListener
{
	/**
	 * The meaning of true is set by whoever sends the answer.
	 */
	public void onResult(boolean result);
}
