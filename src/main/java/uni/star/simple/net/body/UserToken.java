/*
 * Plain holder for a token string and a key string. The no-argument constructor and setters serve
 * in-place reads, and the two-argument constructor, token first, serves readEntity.
 */
package uni.star.simple.net.body;

public class UserToken {

    private String userToken;
    private String userKey;

    public UserToken() {
    }

    public UserToken(String userToken, String userKey) {
        this.userToken = userToken;
        this.userKey = userKey;
    }

    public String getUserKey() {
        return userKey;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }
}
