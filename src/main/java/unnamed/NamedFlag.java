/*
 * Pairs a fixed name with an enabled flag that starts true and can be changed.
 */
package unnamed;

public final class NamedFlag {
	private String name;
	private boolean enabled = true;

	public NamedFlag(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final boolean isEnabled() {
		return enabled;
	}
}
