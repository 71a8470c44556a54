package unnamed;

/**
 * Extended command listener
 */
public interface CommandListener2 {

    /**
     * User has selected a command from a menu
     */
    void onCommand(NamedFlag command);

}

/* end of file */
