/*
 * Checked exception that adds no fields or methods to Exception.
 */
package unnamed;

public final class ServerException extends Exception {

}
