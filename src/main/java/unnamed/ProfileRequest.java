/*
 * Requests a user's profile by alias and copies the reply into the target UserProfile. The reply
 * holds a three-field header checked by extractMessage, then a count and, when the count is
 * positive, twelve profile fields in a fixed order. Unlike the comments request, this class's
 * parseField swallows splitter exceptions and returns the previous offset. Parse errors therefore
 * surface mainly through number parsing or the -1 check.
 */
package unnamed;

public final class ProfileRequest extends TaskRunner
{
  protected final StringBuffer buildRequest(Object target)
  {
	  UserProfile userProfile = (UserProfile)target;
	  StringBuffer str = new StringBuffer("user_alias=" + userProfile.getAlias());

    return str;
  }

  protected final String getUrl()
  {
    return "http://www.acme.example/vicinitynews/01_03_x/get_profile.php";
  }

  protected final String parseReply(Object target, String data)
  {
    try
    {
      String[] fields = new String[20];
      int bytePos = parseField(3, data, 0, fields);

        String result;
        if ((result = super.extractMessage(target, fields)) != null)
        {
          return result;
        }
        else
        {
        bytePos = parseField(1, data, bytePos, fields);
        int noObjs = Integer.parseInt(fields[0]);

        new StringBuffer().append("parseProfile ").append(noObjs).toString();
        // A zero or negative count, or a split of the twelve fields that returns -1, leaves the
        // profile untouched and returns null, as on success.
        if ((noObjs <= 0) || ((bytePos = parseField(12, data, bytePos, fields)) == -1)) return null;

        ((UserProfile)target).setAge(fields[0]);
        ((UserProfile)target).setAboutMe(fields[1]);

        // When the gender field is not a number it defaults to 0 instead of failing the whole
        // parse. The accepts-messages index below does the same.
        int genderindex =0;
        try {
        	genderindex = Integer.parseInt(fields[2]);
        }catch(Exception ex){}
        
        ((UserProfile)target).setGenderIndex(genderindex);
        
        ((UserProfile)target).setInterests(fields[3]);
        ((UserProfile)target).setImageMimeType(fields[4]);
        ((UserProfile)target).setImageUrl(fields[5]);
        ((UserProfile)target).setSecondMimeType(fields[6]);
        ((UserProfile)target).setSecondUrl(fields[7]);
        
        // Member-since is the server time shifted by the configured offset and formatted with
        // formatDate. The same shifted time is used for the user id below.
        long time = DisplayDate.parseServerTime(fields[8]) + AppSettings.getInstance().getServerTimeOffset();
        DisplayDate displayDate = new DisplayDate(time);
        String mdate = displayDate.formatDate();
        ((UserProfile)target).setMemberSince(mdate);
        // The signed-in user's own profile carries the registration time kept as the account's user id.
        if (((UserProfile)target).getAlias().equalsIgnoreCase(UserAccount.getInstance().getAlias())) {
          UserAccount.getInstance().setUserId(time);
        }
        
        ((UserProfile)target).setEmail(fields[9]);
        int aIndex=0;
        try {
        aIndex = Integer.parseInt(fields[10]);
        } catch(Exception ex){}
        ((UserProfile)target).setAcceptsMessagesIndex(aIndex);
        ((UserProfile)target).setCategoryIds(fields[11]);
        
        new StringBuffer().append("Category = ").append(fields[11]).toString();
        
        return null;
        }
      }
    catch (Exception ex)
    {
      new StringBuffer().append("Failed to parse response ").append(data).toString();
      ex.toString();
      return "Internal error. Please contact Acme support support@acme.example";
    }
  }

  /**
   * Returns the offset after the parsed fields, the splitter's -1, or the unchanged offset when
   * the splitter throws.
   */
  private static int parseField(int fieldCount, String data, int bytePos, String[] field)
  {
    
    try
    {
     bytePos = StringSplitter.splitInto(fieldCount, data, bytePos, field);
    }
    catch (Exception ex)
    {
        new StringBuffer().append("parsing err =").append(ex).toString();
    }
    return bytePos;
  }
}
