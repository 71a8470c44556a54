package unnamed;

/**
 * Listener for the commands chosen from a PopupMenu.
 */
public interface MenuCommandListener {

    /**
     * User has selected a command from a menu
     */
    void onCommand(NamedFlag command);

}

/* end of file */
