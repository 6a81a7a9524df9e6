// Stand-in for fm.qingting.qtsdk.entity.UserToken (Qingting FM SDK, not served by any Maven
// registry): the token of a signed-in user.
package fm.qingting.qtsdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UserToken {
    private String accessToken;
    private String refreshToken;
    private long expiresIn;

    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", accessToken);
            json.put("refresh_token", refreshToken);
            json.put("expires_in", expiresIn);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
