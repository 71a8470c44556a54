package unnamed;

/**
 * Stand-in for the Smaato SOMA ad SDK's SomaException: the unchecked error SomaManager throws when
 * the ad manager cannot be made or is used before it is configured.
 */
public class SomaException extends RuntimeException {
	public SomaException(String message) {
		super(message);
	}
}
