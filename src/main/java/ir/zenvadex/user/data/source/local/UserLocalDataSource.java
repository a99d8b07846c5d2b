/*
 * Stores the signed-in user's token, their profile and a map of login OTPs in one private
 * SharedPreferences file. The profile and each OTP are saved as JSON through JsonHelper. All OTPs
 * share a single JSON object under one key: every OTP method reads the whole object, changes it
 * and writes it back. Those methods are synchronized so two callers cannot overwrite each other's
 * changes.
 */
package ir.zenvadex.user.data.source.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import ir.zenvadex.helper.JsonHelper;
import ir.zenvadex.user.domain.model.UserInfo;

/**
 * The signed-in user (token and profile) and the pending login OTPs, one per number and key.
 */
public class UserLocalDataSource {

    private static final String PREFERENCES = "zenvadex_user";
    private static final String USER_TOKEN = "user_token";
    private static final String USER_INFO = "user_info";
    private static final String LOGIN_OTP = "login_otp";

    /**
     * Process-wide instance, replaced by getInstance whenever the application context changes.
     */
    private static UserLocalDataSource INSTANCE;

    private final Context mContext;
    private final SharedPreferences mPreferences;

    private UserLocalDataSource(Context context) {
        // Holds the application context, so an Activity passed in is not retained.
        mContext = context.getApplicationContext();
        mPreferences = mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static synchronized UserLocalDataSource getInstance(Context context) {
        // one instance per application; a new Application (as in each Robolectric test) gets its own
        if (INSTANCE == null || INSTANCE.mContext != context.getApplicationContext()) {
            INSTANCE = new UserLocalDataSource(context);
        }
        return INSTANCE;
    }

    public String getUserToken() {
        return mPreferences.getString(USER_TOKEN, null);
    }

    public void setUserToken(String userToken) {
        // apply writes to disk in the background, but the new value is visible to readers
        // immediately.
        mPreferences.edit().putString(USER_TOKEN, userToken).apply();
    }

    public UserInfo getUserInfo() {
        String json = mPreferences.getString(USER_INFO, null);
        // Returns null when no profile has been stored.
        return json == null ? null : JsonHelper.fromJson(json, UserInfo.class);
    }

    public void setUserInfo(UserInfo userInfo) {
        // A null profile stores null, which SharedPreferences treats as removing the key.
        mPreferences.edit().putString(USER_INFO, userInfo == null ? null : userInfo.toJson()).apply();
    }

    public synchronized LoginOtp getLoginOtp(String phoneNumber, String key) {
        JsonObject all = readOtps();
        // The lookup key joins number and key with "|": number A and key B give "A|B". A null
        // number becomes the text "null".
        String id = phoneNumber + "|" + key;
        return all.has(id) ? JsonHelper.fromJson(all.get(id), LoginOtp.class) : null;
    }

    public synchronized void saveLoginOtp(LoginOtp otp) {
        JsonObject all = readOtps();
        // A later OTP for the same number and key replaces the earlier one.
        all.add(otp.phoneNumber + "|" + otp.key, JsonHelper.toJsonObject(otp));
        mPreferences.edit().putString(LOGIN_OTP, all.toString()).apply();
    }

    public synchronized void removeLoginOtp(String transactionId) {
        JsonObject all = readOtps();
        // The keys are copied into an array first so entries can be removed during the loop. Every
        // entry with a matching transaction_id is removed. A null id removes nothing, but the map
        // is still written back.
        for (String id : all.keySet().toArray(new String[0])) {
            if (transactionId != null && transactionId.equals(JsonHelper.getString(all.getAsJsonObject(id), "transaction_id"))) {
                all.remove(id);
            }
        }
        mPreferences.edit().putString(LOGIN_OTP, all.toString()).apply();
    }

    private JsonObject readOtps() {
        // A missing entry reads as an empty object.
        return JsonParser.parseString(mPreferences.getString(LOGIN_OTP, "{}")).getAsJsonObject();
    }

    /**
     * A login OTP the server sent: its transaction, the code once received, the time it was asked
     * for (seconds), the number and the key (the SKU the login was for).
     */
    public static class LoginOtp {
        /**
         * removeLoginOtp looks this name up as a plain string, so the two must stay the same.
         */
        @SerializedName("transaction_id")
        public final String transactionId;
        @SerializedName("otp_code")
        public final String otpCode;
        @SerializedName("create_at")
        public final long createAt;
        @SerializedName("phone_number")
        public final String phoneNumber;
        @SerializedName("key")
        public final String key;

        public LoginOtp(String transactionId, String otpCode, long createAt, String phoneNumber, String key) {
            this.transactionId = transactionId;
            this.otpCode = otpCode;
            this.createAt = createAt;
            this.phoneNumber = phoneNumber;
            this.key = key;
        }
    }
}
