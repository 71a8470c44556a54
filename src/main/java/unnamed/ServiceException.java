/*
 * Application exception for service failures, built from a message or from a cause.
 */
package unnamed;

public final class ServiceException extends AppException
{
  public ServiceException(String text)
  {
    super(text);
  }

  public ServiceException(Throwable cause)
  {
    super(cause);
  }
}
