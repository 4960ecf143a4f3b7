/*
 * Immutable pair that keeps a token string with its JSON object.
 */
package json;

import org.json.JSONObject;

public final class TokenWithJson {
    public final JSONObject json;
    public final String token;

    public TokenWithJson(String token, JSONObject json) {
        this.token = token;
        this.json = json;
    }
}
