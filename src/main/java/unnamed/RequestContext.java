/*
 * Holder for an owner pair and an arbitrary attachment. The full constructor keeps only the owner,
 * the attachment is set afterwards, and the no-argument constructor leaves both null.
 */
package unnamed;

public final class RequestContext
{
  private NameValuePair owner;
  private Object attachment;

  public RequestContext(long id, String label, boolean busy, String subtitle, long date, long fileSize, int contentType, NameValuePair owner)
  {
    this.owner = owner;
  }

  public RequestContext()
  {
  }

  public final void setAttachment(Object attachment)
  {
    this.attachment = attachment;
  }

  public final Object getAttachment()
  {
    return this.attachment;
  }

  public final NameValuePair getOwner()
  {
    return this.owner;
  }

 
}
