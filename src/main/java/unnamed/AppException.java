/*
 * Unchecked application exception. The cause constructor keeps only the cause's toString text as
 * the message.
 */
package unnamed;

public class AppException extends RuntimeException
{
  public AppException()
  {
  }

  public AppException(String message)
  {
    super(message);
  }

  public AppException(Throwable cause)
  {
    super(cause.toString());
  }
}
