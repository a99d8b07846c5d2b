/*
 * Holds process-wide SDK settings in one lazily created instance: keys and flags pushed in by
 * Zenvadex.initialize, plus values derived from BuildConfig constants and the host application's
 * Context. getBaseUrl picks one of two BuildConfig base URLs from ConnectionHelper.isEnableVpn,
 * and getBaseUrlApi appends the API path to it. Every instance method that reaches the Context
 * goes through getContext, whose precondition check fails when no Context was stored. The
 * permission key arrives as text, is parsed by setPermissionKey, and must be set before
 * getPermissionKey is called.
 */
package ir.zenvadex;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.gson.JsonObject;

import ir.zenvadex.helper.ConnectionHelper;
import ir.zenvadex.helper.DebugHelper;
import ir.zenvadex.helper.PreconditionsHelper;
import ir.zenvadex.library.RSALibrary;

import java.security.PrivateKey;
import java.util.List;

/**
 * Config provides APIs for managing the SDK configuration
 *
 */
public class Config {

	private static final String TAG = Config.class.getSimpleName();

	/**
	 * Appended directly to getBaseUrl's result, so it relies on both BuildConfig base URLs ending
	 * with a slash.
	 */
	private static final String PostFixUrlApi = "hermes/v1/";


	/**
	 * Lazily created on the first getInstance call, using the context from Zenvadex.getContext, so
	 * any call made before Zenvadex.initialize fails that check.
	 */
	private static Config Instance = null;
	private Context context;
	private static final String Font = "fonts/iran_sans_mobile.ttf";

	public static final String BaseStagingUrl = "https://api.staging.sdk-main.example/";

	/**
	 * Returned as plain numbers by the three timeout getters; this class attaches no unit, so the
	 * code that applies them decides it.
	 */
	private static final long HTTPTimeout = 21;
	private static final long HTTPLongTimeout = 90;
	private static final long HTTPShortTimeout = 6;
	private String baasStagingUrl = null;
	private JsonObject mTags  = null;
	private List<Zenvadex.GatewayEnum> gateways = null;
	private String API_KEY = null;
	private PrivateKey PERMISSION_KEY = null;
	private String developerKey = null;
	private boolean activeAnalytic = true;

	private Config(Context context) {
		this.context = context;
	}

	/**
	 * Later calls return the stored instance, so the Context captured on the first call is the one
	 * used for the rest of the process.
	 */
	public static Config getInstance() {
		if (Instance == null) {
			Instance = new Config(Zenvadex.getContext());
		}
		return Instance;
	}

	/**
	 * Static and build-time only: with the release build type and production flavor set in
	 * BuildConfig, every branch is false.
	 */
	public static boolean isDebugMode() {
		return BuildConfig.buildType.equals("debug")
				|| BuildConfig.FLAVOR.equals("staging")
				|| BuildConfig.FLAVOR.equals("mock");
	}


	public String getBaseUrlApi() {
		return 	getBaseUrl() + PostFixUrlApi;
	}

	public String getBaseUrl() {
		// When ConnectionHelper reports a VPN, BASE_URL_OUT_OF_IRAN is used; otherwise BASE_URL is
		// used.
		if (ConnectionHelper.isEnableVpn()) {
			return BuildConfig.BASE_URL_OUT_OF_IRAN;
		} else {
			return BuildConfig.BASE_URL;
		}
	}

	public Context getContext() {
		PreconditionsHelper
				.checkNotNull(context,
						"ZenvadexConfig:You must initialize Zenvadex first. Make sure your Application  call init directly.");
		return context;
	}

	public String getApplicationName() {
		ApplicationInfo app = getContext().getApplicationInfo();
		int stringId = app.labelRes;
		// A labelRes of 0 means the label is not a string resource, so the literal
		// nonLocalizedLabel is used instead.
		if (stringId == 0) {
			return app.nonLocalizedLabel.toString();
		}
		return getContext().getString(stringId);
	}

	public String getApplicationPackageName() {
		return getContext().getPackageName();
	}

	public int getApplicationVersion() {
		// Reads the host application's versionCode, not the SDK's own (see getVersionCode); 0 is
		// returned if the package lookup fails.
		int version = 0;
		try {
			version = getContext().getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			DebugHelper.e(TAG, e);
		}
		return version;
	}



	public boolean isDeveloperDebugMode() {
		// Debug, staging and mock builds always give false here, even with a developer key set.
		if (BuildConfig.buildType.equals("debug")
				|| BuildConfig.FLAVOR.equals("staging")
				|| BuildConfig.FLAVOR.equals("mock")){
			return false;
		}
		// Whitespace-only keys count as absent: "  " trims to length 0, so the result is false.
		if (developerKey != null && developerKey.trim().length() > 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isTestMode() {
		try {
			// Probes the app's class loader for a test class by name; any exception, including
			// ClassNotFoundException, yields false.
			getContext()
					.getClassLoader()
					.loadClass("ir.zenvadex.user.domain.usecase.CheckClientAccessTest");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public String getAPIKey() {
		return API_KEY;
	}

	public void setAPIKey(String value) {
		API_KEY = value;
	}

	public PrivateKey getPermissionKey() {
		PreconditionsHelper
				.checkNotNull(PERMISSION_KEY,
						"You must initialize valid Permission Key first. Make sure your Application  call init directly.");
		return PERMISSION_KEY;
	}

	public void setPermissionKey(String value) {
		// A null value leaves any earlier key in place; if parsing throws, PERMISSION_KEY is not
		// assigned.
		if (value != null) {
			try {
				PERMISSION_KEY = RSALibrary.makePrivateKeyFromString(value);
			} catch (Exception e) {
				PreconditionsHelper.checkNotNull(value, "You must initialize valid Permission Key first. " +
						"Make sure your Application  call init directly.");
			}
		}
	}

	public boolean isUseStaging() {
		// Outside the staging flavor, a non-blank developer key in a release production build also
		// selects staging; with the shown BuildConfig, only the developer key decides.
		if (BuildConfig.FLAVOR.equals("staging")) {
			return true;
		} else {
			if (developerKey != null && developerKey.trim().length() > 0 && BuildConfig.BUILD_TYPE.equals("release")
					&& BuildConfig.FLAVOR.equals("production")) {
				return true;
			} else {
				return false;
			}
		}
	}

	public List<Zenvadex.GatewayEnum> getGateways() {
		return gateways;
	}

	public void setGateways(List<Zenvadex.GatewayEnum> pGateways) {
		this.gateways = pGateways;
	}

	public String getDeveloperKey() {
		return developerKey;
	}

	public void setDeveloperKey(String developerKey) {
		this.developerKey = developerKey;
	}

	public void setBaasStagingURL(String pURL) {
		this.baasStagingUrl = pURL;
	}

	public String getBaasStagingURL() {
		return this.baasStagingUrl;
	}

	public boolean isActiveAnalytic(){
		return activeAnalytic;
	}
	public void setActiveAnalytic(boolean pActiveAnalytic){
		this.activeAnalytic = pActiveAnalytic;
	}


	public JsonObject getTags() {
		return mTags;
	}

	public void setTags(JsonObject tags) {
		this.mTags = tags;
	}


	public String getFont() {
		return Font;
	}

	public long getHTTPLongTimeout() {
		return HTTPLongTimeout;
	}

	public long getHTTPShortTimeout() {
		return HTTPShortTimeout;
	}

	public long getHTTPTimeout() {
		return HTTPTimeout;
	}

	/**
	 * The SDK's own build number from BuildConfig, unlike getApplicationVersion, which reads the
	 * host app's.
	 */
	public int getVersionCode() {
		return BuildConfig.VERSION_CODE;
	}
	


}
