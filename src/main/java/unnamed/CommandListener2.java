package unnamed;

/**
 * Extended command listener
 */
public interface CommandListener2 {

    /**
     * User has selected a command from a menu
     */
    void onCommand(MenuCommand command);

}

/* end of file */
