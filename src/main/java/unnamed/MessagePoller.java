/*
 * A lazily created refresh thread that runs GetNewMessagesRequest at the settings store's poll
 * interval. The thread starts as soon as the instance is built.
 */
package unnamed;

public final class MessagePoller extends RefreshThread
{
  private static MessagePoller instance = null;

  private MessagePoller()
  {
    super(SettingsStore.getInstance().createMessagePollInterval(), new GetNewMessagesRequest());
    start();
  }

  public static MessagePoller getInstance()
  {
    if (instance == null)
    {
      instance = new MessagePoller();
    }

    return instance;
  }
}
