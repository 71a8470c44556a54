package unnamed;

/**
 * Account对象用来保存一个用户账户的信息
 * 即（用户名，登录地址，密码）
 */
public final class Account {
    private String username = "";
    
    private String baseUrl = "";
    private String password = "";
    // token用于保存登录信息
    private String token;
    /**
     * Status has no default other than 0.
     */
    private int status;

    protected Account() {
        this.token = null;
    }

    public Account(String username,String baseUrl,String password,String token){
        this();
        this.username=username;
        this.baseUrl=baseUrl;
        this.password=password;
        this.token=token;
    }
    
    public Account(String username, String password) {
        // The base URL comes from UserAccount's alias, and the token starts as null.
        this(username,UserAccount.getInstance().getAlias(),password,null);
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final int getStatus() {
        return this.status;
    }

    public final String getToken() {
        return this.token;
    }

    public final String getPassword() {
        return this.password;
    }

    public final String getBaseUrl() {
        return this.baseUrl;
    }

    public final String getUsername() {
        return this.username;
    }
}
