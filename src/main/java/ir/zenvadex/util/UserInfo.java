package ir.zenvadex.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user who paid (the owner of the verified number) and their token at the SDK server.
 */
public class UserInfo {

    private final String mOriginalJson;
    private final String mUserToken;
    private final String mId;
    private final String mPhoneNumber;
    private final String mName;
    private final String mEmail;

    public UserInfo(String jsonUserInfo, String userToken) throws JSONException {
        JSONObject json = new JSONObject(jsonUserInfo);
        this.mOriginalJson = jsonUserInfo;
        this.mUserToken = userToken;
        this.mId = json.optString("id");
        this.mPhoneNumber = json.optString("phone_number");
        this.mName = json.optString("name");
        this.mEmail = json.optString("email");
    }

    public String getUserToken() {
        return mUserToken;
    }

    public String getId() {
        return mId;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getName() {
        return mName;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }
}
