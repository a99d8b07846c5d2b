/*
 * Pairs a user token with its UserInfo profile; GetUserInfo returns it from both its local and its
 * server paths.
 */
package ir.zenvadex.user.domain.model;

import com.google.gson.annotations.SerializedName;

/**
 * A user token together with the profile it belongs to.
 */
public class SonUserInfo {

    @SerializedName("user_token")
    private String userToken;
    @SerializedName("user_info")
    private UserInfo userInfo;

    public SonUserInfo(String userToken, UserInfo userInfo) {
        this.userToken = userToken;
        this.userInfo = userInfo;
    }

    public String getUserToken() {
        return userToken;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
