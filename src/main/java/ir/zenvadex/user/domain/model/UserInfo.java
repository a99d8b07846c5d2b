/*
 * A user's profile: id, phone number, name and email. Gson maps the fields through the
 * SerializedName names.
 */
package ir.zenvadex.user.domain.model;

import com.google.gson.annotations.SerializedName;

import ir.zenvadex.helper.JsonHelper;

/**
 * The user's profile on the SDK server; a user is known by the mobile number they verified.
 */
public class UserInfo {

    @SerializedName("id")
    private String id;
    @SerializedName("phone_number")
    private String phoneNumber;
    @SerializedName("name")
    private String name;
    @SerializedName("email")
    private String email;

    public UserInfo(String id, String phoneNumber, String name, String email) {
        this.id = id;
        this.phoneNumber = phoneNumber;
        this.name = name;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    /**
     * UserLocalDataSource stores this text and reads it back with JsonHelper.fromJson. The
     * SerializedName names therefore fix the stored format.
     */
    public String toJson() {
        return JsonHelper.toJson(this);
    }
}
