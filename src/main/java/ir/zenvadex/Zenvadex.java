/*
 * Sets up the SDK from a Configuration. The Builder collects keys passed by the caller, and
 * build() adds values read from the host app's manifest meta-data. initialize stores the Context,
 * checks and pushes keys into the Config singleton, reads tags, then starts the baas, payment and
 * game modules through reflection, so a module that is absent only produces a logged error.
 * getContext hands out the stored Context and fails its precondition check before initialize has
 * run.
 */
package ir.zenvadex;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.gson.JsonObject;

import ir.zenvadex.helper.DebugHelper;
import ir.zenvadex.helper.PreconditionsHelper;
import ir.zenvadex.helper.StethoHelper;
import ir.zenvadex.module.analytic.ZenvadexAnalytic;
import ir.zenvadex.module.client.domain.usecase.ReadTag;

import java.lang.reflect.Method;

public class Zenvadex {

	public static String TAG = "Zenvadex";
	/**
	 * Manifest meta-data names read by Builder.build; developerKey and the three flags can only be
	 * set through them, since the Builder has no public setters for those fields.
	 */
	private static final String BAAS_ENDPOINT_KEY = "zenvadex_baas_url";
	private static final String Developer_Key_Key = "zenvadex_developer_key";
	private static final String Active_Gateway_Mtn_key = "zenvadex_active_gateway_mtn";
	private static final String Active_Gateway_Mci_key = "zenvadex_active_gateway_mci";
	private static final String Active_Confirm_OTP_key = "zenvadex_active_confirm_otp";

	/**
	 * Assigned only in initialize and shared by the whole process; Config captures it through
	 * getContext.
	 */
	private static Context mContext = null;

	public static Context getContext() {
		PreconditionsHelper
				.checkNotNull(mContext, "Zenvadex:You must initialize Zenvadex first. Make sure your Application  call init directly.");
		return mContext;
	}

	/**
	 * Snapshot of Builder values; its fields are package-private and read only by initialize.
	 */
	public static final class Configuration {

		final Context context;
		final String applicationId;
		final String clientKey;
		final String apiKey;
		final String accessKey;
		final String developerKey;
		final String baasURL;
		final String[] charkhoneSecrets;
		final String charkhoonePublicKey;
		final boolean isActiveGatewayMTN;
		final boolean isActiveGatewayMCI;
		final boolean isActiveConfirmOTP;
		final String gameIdentifier;

		private Configuration(Builder builder) {
			this.context = builder.context;
			this.applicationId = builder.applicationId;
			this.clientKey = builder.clientKey;
			this.apiKey = builder.apiKey;
			this.accessKey = builder.accessKey;
			this.developerKey = builder.developerKey;
			this.baasURL = builder.baasURL;
			this.charkhoneSecrets = builder.charkhoneSecrets;
			this.charkhoonePublicKey = builder.charkhoonePublicKey;
			this.isActiveGatewayMTN = builder.isActiveGatewayMTN;
			this.isActiveGatewayMCI = builder.isActiveGatewayMCI;
			this.isActiveConfirmOTP = builder.isActiveConfirmOTP;
			this.gameIdentifier = builder.gameIdentifier;
		}

		public static final class Builder {

			private Context context;
			private String applicationId;
			private String clientKey;
			private String apiKey;
			private String accessKey;
			private String developerKey;
			private String baasURL;
			private String[] charkhoneSecrets;
			private String charkhoonePublicKey;
			/**
			 * These stay false whenever the meta-data lacks the key or cannot be read.
			 */
			private boolean isActiveGatewayMTN = false;
			private boolean isActiveGatewayMCI = false;
			private boolean isActiveConfirmOTP = false;
			private String gameIdentifier;

			public Builder(@NonNull Context context) {
				this.context = context;
			}

			public Builder apiKey(String apiKey) {
				this.apiKey = apiKey;
				return this;
			}

			public Builder accessKey(String accessKey) {
				this.accessKey = accessKey;
				return this;
			}

			public Builder charkhoneSecrets(String[] charkhoneSecrets) {
				this.charkhoneSecrets = charkhoneSecrets;
				return this;
			}

			public Builder charkhoonePublicKey(String charkhoonePublicKey) {
				this.charkhoonePublicKey = charkhoonePublicKey;
				return this;
			}

			/**
			 * Sets the Application ID of Zenvadex Parse
			 *
			 * @param applicationId
			 *            the Application ID generated at Zenvadex
			 * @return current Builder instance, so that method calls can be
			 *         chained
			 */

			public Builder parseApplicationId(String applicationId) {
				this.applicationId = applicationId;
				return this;
			}

			public Builder parseClientKey(String clientKey) {
				this.clientKey = clientKey;
				return this;
			}

			public Builder gameIdentifier(String gameIdentifier) {
				this.gameIdentifier = gameIdentifier;
				return this;
			}

			/**
			 * Bundle.getString returns null when the value is not a string, so a wrongly typed
			 * entry clears developerKey rather than throwing.
			 */
			private void setDeveloperKey(@NonNull Bundle bundle) {
				try {
					if (bundle.containsKey(Developer_Key_Key)) {
						this.developerKey = bundle.getString(Developer_Key_Key);
					}
				} catch (Exception e) {
					DebugHelper.e(TAG, e);
				}
			}

			/**
			 * Bundle.getBoolean returns false when the stored value is not a boolean.
			 */
			private void setActiveGatewayMTN(@NonNull Bundle bundle) {
				try {
					if (bundle.containsKey(Active_Gateway_Mtn_key)) {
						isActiveGatewayMTN = bundle
								.getBoolean(Active_Gateway_Mtn_key);
					}
				} catch (Exception e) {
					DebugHelper.e(TAG, e);
				}
			}

			private void setBaasURL(@NonNull Bundle bundle) {
				try {
					if (bundle.containsKey(BAAS_ENDPOINT_KEY)) {
						this.baasURL = bundle.getString(BAAS_ENDPOINT_KEY);
					}
				} catch (Exception e) {
					DebugHelper.e(TAG, e);
				}
			}

			private void setActiveGatewayMCI(@NonNull Bundle bundle) {
				try {
					if (bundle.containsKey(Active_Gateway_Mci_key)) {
						isActiveGatewayMCI = bundle
								.getBoolean(Active_Gateway_Mci_key);
					}
				} catch (Exception e) {
					DebugHelper.e(TAG, e);
				}
			}

			private void setActiveConfirmOTP(@NonNull Bundle bundle) {
				try {
					if (bundle.containsKey(Active_Confirm_OTP_key)) {
						isActiveConfirmOTP = bundle
								.getBoolean(Active_Confirm_OTP_key);
					}
				} catch (Exception e) {
					DebugHelper.e(TAG, e);
				}
			}

			public Configuration build() {

				try {
					// Meta-data is read again on every build call, overwriting the matching
					// Builder fields each time a key is present.
					ApplicationInfo app = context.getPackageManager()
							.getApplicationInfo(context.getPackageName(),
									PackageManager.GET_META_DATA);
					// With no meta-data in the manifest this is null; each setter's own catch then
					// logs the failure and its field keeps its default.
					Bundle bundle = app.metaData;
					setDeveloperKey(bundle);
					setActiveConfirmOTP(bundle);
					setActiveGatewayMCI(bundle);
					setActiveGatewayMTN(bundle);
					setBaasURL(bundle);
				} catch (PackageManager.NameNotFoundException e) {
					DebugHelper.e(TAG,
							"Failed to load meta-data, NameNotFound: "
									+ e.getMessage());
				} catch (NullPointerException e) {
					DebugHelper.e(TAG,
							"Failed to load meta-data, NullPointer: "
									+ e.getMessage());
				}

				// A Configuration is returned even when meta-data could not be read; the missing
				// values are left at their defaults.
				return new Configuration(this);
			}

		}
	}

	public static JsonObject readTags(Context context) {
		// Runs the ReadTag use case synchronously on the calling thread and returns the tag object
		// from its response.
		return Injection
				.provideUseCaseHandler().executeSync(
						Injection.provideReadTag(context),
						new ReadTag.RequestValues()).getTag();
	}

	/**
	 * Order matters: mContext is set before any Config.getInstance call, because the singleton is
	 * created from Zenvadex.getContext(). API key and access key must be non-null; the access key is
	 * parsed into a private key by setPermissionKey. Tags are stored before the modules start, and
	 * the init event is sent last.
	 */
	public static void initialize(Configuration configuration) {
		// The Context is stored before it is checked, so a null Context is assigned and then
		// rejected by the check on the next line.
		mContext = configuration.context;
		PreconditionsHelper
				.checkNotNull(mContext, "You must initialize Zenvadex first. Make sure your Application  call init directly.");
		PreconditionsHelper
				.checkNotNull(
						configuration.apiKey,
						"You must set API Key in Zenvadex first. Make sure your Application  call init and secrets directly.");
		PreconditionsHelper
				.checkNotNull(
						configuration.accessKey,
						"You must set Permission Key in Zenvadex first. Make sure your Application call init and secrets directly.");

		// The first Config.getInstance call creates the singleton from the Context stored just
		// above.
		Config.getInstance().setAPIKey(configuration.apiKey);
		Config.getInstance().setPermissionKey(configuration.accessKey);
		Config.getInstance().setDeveloperKey(configuration.developerKey);
		Config.getInstance().setBaasStagingURL(configuration.baasURL);
		// Runs only for debug, staging or mock builds; any failure of the helper is logged and
		// setup continues.
		if (Config.isDebugMode()) {
			try {
				StethoHelper.initializeWithDefaults(mContext);
			} catch (Exception e) {
				DebugHelper.e(TAG, e);
			}
		}

		// Tags are read synchronously here, so initialize blocks until the read finishes.
		Config.getInstance().setTags(readTags(mContext));
		initBaas(configuration.context, configuration.applicationId,
				configuration.clientKey);
		// Boolean arguments are passed in the order OTP, MTN, MCI, matching initPayment's
		// parameter list, not the order the Configuration fields are declared.
		initPayment(configuration.context,configuration.charkhoneSecrets,configuration.charkhoonePublicKey,configuration.isActiveConfirmOTP,configuration.isActiveGatewayMTN,configuration.isActiveGatewayMCI);
		initGame(configuration.context,configuration.gameIdentifier);
		ZenvadexAnalytic.addInitEvent();
	}


	/**
	 * Values held in Config's gateways list.
	 */
	public enum GatewayEnum {
		irancell, mci;
	}

	/**
	 * Calls the static initialize of ir.zenvadex.payment.Payment by reflection. The parameter list
	 * here must match that method exactly: Context, String[], String, then three booleans in the
	 * order OTP, MTN, MCI. Any failure is logged and swallowed: the class cannot be loaded, the
	 * method is not found, or it throws.
	 */
	private static void initPayment(Context context, String[] charkhoneSecrets,String charkhoonePublicKey,boolean isActiveConfirmOTP,boolean isActiveGatewayMTN,boolean isActiveGatewayMCI) {
		try {
			// Throws ClassNotFoundException when the payment module is absent; the catch below
			// logs it.
			Class <?> cl = Class.forName("ir.zenvadex.payment.Payment");
			System.out.println("Loaded class: " + cl);

			Method m = cl.getDeclaredMethod("initialize", new Class[] { Context.class,String[].class,String.class,boolean.class,boolean.class,boolean.class });
			System.out.println("Got method: " + m);

			// The receiver is null because initialize is static; the booleans are autoboxed, and
			// res is null for a void method.
			Object res = m.invoke(null, new Object[] { context,charkhoneSecrets,charkhoonePublicKey,isActiveConfirmOTP,
					isActiveGatewayMTN,isActiveGatewayMCI});
			System.out.println("Output: " + res);

		} catch (Exception e) {
			// Failures thrown inside initialize itself arrive here wrapped in
			// InvocationTargetException.
			DebugHelper.e(TAG, e);
		}

	}

	/**
	 * Same reflective pattern for ir.zenvadex.baas.Baas.initialize(Context, String, String);
	 * failures are logged, not thrown.
	 */
	private static void initBaas(Context context, String applicationId,
			String clientKey) {
		try {
			// An absent baas module ends here with a logged ClassNotFoundException and no effect
			// on the other modules.
			Class <?> cl = Class.forName("ir.zenvadex.baas.Baas");
			System.out.println("Loaded class: " + cl);

			Method m = cl.getDeclaredMethod("initialize",
					new Class[] { Context.class, String.class, String.class });
			System.out.println("Got method: " + m);

			// Passes applicationId and clientKey as given, including null when the Builder never
			// set them.
			Object res = m.invoke(null,
					new Object[] { context, applicationId, clientKey });
			System.out.println("Output: " + res);

		} catch (Exception e) {
			DebugHelper.e(TAG, e);
		}
	}

	/**
	 * Same reflective pattern for ir.zenvadex.play.Game.initialize(Context, String); failures are
	 * logged, not thrown.
	 */
	private static void initGame(Context context, String gameIdentifier) {
		try {
			// An absent game module is logged the same way and does not stop
			// ZenvadexAnalytic.addInitEvent from running.
			Class <?> cl = Class.forName("ir.zenvadex.play.Game");
			System.out.println("Loaded class: " + cl);

			Method m = cl.getDeclaredMethod("initialize",
					new Class[] { Context.class, String.class });
			System.out.println("Got method: " + m);

			Object res = m.invoke(null,
					new Object[] { context, gameIdentifier });
			System.out.println("Output: " + res);

		} catch (Exception e) {
			DebugHelper.e(TAG, e);
		}
	}
}
