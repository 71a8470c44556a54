/*
 * Registers a UserAccount with the server through the TaskRunner request cycle. execute marks the
 * account pending, buildRequest and getUrl supply the POST body and endpoint, and parseReply sets
 * the final account state from the reply.
 */
package unnamed;

public final class RegisterUserRequest extends TaskRunner {
	
	private static String authName = "reg";
	private static String authPassword = "AUTH_PASSWORD";
	
	public final void execute(final Object accountObj, final CompletionListener rl) {
		UserAccount account = (UserAccount) accountObj;
		// State 1 marks the account as pending while the superclass runs the request. parseReply
		// replaces it with 2 on success or 0 on error.
		account.setState((byte) 1);
		
		super.execute(accountObj, rl);
	}
	
	protected final StringBuffer buildRequest(Object object) {
		
		UserAccount account = (UserAccount) object;
		
		StringBuffer sb = null;

		// append POST args
		sb = new StringBuffer("auth_name=");
		sb.append(authName);

		sb.append("&auth_password=");
		sb.append(authPassword);		
		
		sb.append("&user_alias=");
		sb.append(TellFriendRequest.formEncode(account.getAlias()));
		
		sb.append("&user_password=");
		sb.append(TellFriendRequest.formEncode(account.getPassword()));

		sb.append("&app_version=");
		AppSettings appSettings = AppSettings.getInstance();
		sb.append(appSettings.getAppVersion());

		sb.append("&email=");
		sb.append(TellFriendRequest.formEncode(account.getEmail()));
		
		return sb;
	}
	
	protected final String getUrl() {
		return "https://service.example/news/01_03_x/register_user.php";
	}
	
	/**
	 * Returns the token count from splitInto. If splitting throws, it returns the count passed in,
	 * which is 0 from parseReply.
	 */
	private static int parseResponse(final int length, final String response, int count, String tokens[]) {
		try {
			count = StringSplitter.splitInto(length, response, 0, tokens);
		} catch (Exception e){
			
			StringBuffer l_errSb = new StringBuffer("parsing err =");
			l_errSb.append(e);				

			String l_err = l_errSb.toString();
		}
        return count;
	}
	
	protected final String parseReply(Object accountObj, final String response) {
		
		String[] tokens = new String[20];
		// A parse result of -1 yields the fixed invalid-response message. Otherwise extractMessage
		// decides, and null means success.
		String errMsg = -1 == parseResponse(3, response, 0, tokens) ? "Invalid response from server." : super.extractMessage(accountObj, tokens);
		UserAccount account = (UserAccount) accountObj;
		
		if (errMsg == null) {			

			account.setState((byte) 2);
			// The server id is scaled by 1000, so "42" gives 42000.
			final long userId = 1000 * Long.parseLong(tokens[2]);
			account.setUserId(userId);

			account.save();

		} else {
			account.setState((byte) 0);
		}
		
		return errMsg;
	}
	
}
