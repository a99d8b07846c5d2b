package ir.zenvadex.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user who paid (the owner of the verified number). The app takes it without reading it; the
 * user info must be JSON.
 */
public class UserInfo {

    public UserInfo(String jsonUserInfo) throws JSONException {
        new JSONObject(jsonUserInfo);
    }
}
