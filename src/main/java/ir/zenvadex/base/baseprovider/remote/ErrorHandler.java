/*
 * Turns failed network calls into ErrorModel objects that carry a numeric code and a localized
 * detail message. Server error responses go through mapError(ResponseBody, int), which parses the
 * JSON body, settles on a code, clears the stored client token for some codes, and fills the
 * detail text. Thrown exceptions go through mapError(Throwable), and fixed cases such as
 * cancellation have their own factory methods. Codes become text in two steps: getHttpError maps
 * an int to an HttpError constant, and getStringResource maps that constant to a string resource
 * id. Every public mapper reads the Android context from the Config singleton, so that context
 * must be set before any of them runs.
 */
package ir.zenvadex.base.baseprovider.remote;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ir.zenvadex.Config;
import ir.zenvadex.R;
import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.data.source.local.ClientLocalDataSource;
import ir.zenvadex.helper.DebugHelper;
import ir.zenvadex.helper.DeveloperLogHelper;
import ir.zenvadex.helper.JsonHelper;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

public class ErrorHandler {
    /**
     * Log tag used when the status field of a parsed error cannot be turned into a code.
     */
    private static final String TAG = "ErrorHandler";

    /**
     * Builds the model for a response the server answered with an error status; code is the HTTP
     * status and serves as the fallback code. The body is read with string(), which consumes it,
     * so the caller must not have read it before and cannot read it afterwards. Any detail the
     * server sent is replaced at the end by the localized text for the final code, so callers see
     * the app's message rather than the server's.
     */
    public static ErrorModel mapError(ResponseBody errorBody, int code) {

        ErrorModel errorModel = null;
        String errorString = null;
        try {
            // The inner catch lets a failed read, or a null body, leave errorString null, so the
            // method falls through to the generic model instead of throwing.
            try {
                errorString = errorBody.string();
            } catch (Exception e) {

            }
            // An empty or unreadable body skips JSON parsing, and any exception from parsing is
            // swallowed by the outer catch, which also leaves errorModel null.
            if (errorString != null && errorString.length() > 0)
                errorModel = JsonHelper.fromJson(errorString, ErrorModel.class);
        } catch (Exception e) {
        }

        if (errorModel != null) {
            // Some responses carry the code only in the status field. A status of "1007" becomes
            // code 1007. A missing or non-numeric status is logged and the HTTP status code is used.
            if (errorModel.getCode() == null) {
                try {
                    errorModel.setCode(Integer.parseInt(errorModel.getStatus()));
                } catch (Exception ex) {
                    DebugHelper.d(TAG, errorModel.toString(), ex);
                    errorModel.setCode(code);
                }
            }
        }
        // Reached when the body was empty, unreadable or not parsable. For example, a 502 whose
        // body is an HTML page gives code 502, the page text is passed through as the third
        // argument, and the detail later comes from httpResponseNGINXError.
        if (errorModel == null) {
            errorModel = new ErrorModel("response_error", code, errorString, "response_error");
        }

        // an invalid or expired client token is dropped from local storage
        if (errorModel.getCode() == INVALID_CLIENT_TOKEN) {
            // Clearing happens inside mapping, so every caller that maps a 1007 response also
            // wipes the stored client token, with no separate call needed.
            ClientLocalDataSource.getInstance(Config.getInstance().getContext())
                    .setClientToken(null);
        }
        // Code 1015, the expired access key, clears the same stored client token. A response can
        // match only one of the two checks because the codes differ.
        if (errorModel.getCode() == INVALID_ACCESS_KEY_EXPIRED) {
            ClientLocalDataSource.getInstance(Config.getInstance().getContext())
                    .setClientToken(null);
        }

        // Only the enum name and the code are logged; for example, code 1015 logs
        // access_key_expired. The server's own message is not included.
        int apiCode = errorModel.getCode();
        String errorName = getHttpError(apiCode).name();
        DeveloperLogHelper.e("Zenvadex", "Remote\t message:" + errorName + "\t code:" + errorModel.getCode());

        // Detail is resolved from the final code. A parsed code like 1003 yields the
        // invalid_otp_pin text, while an unknown code such as 1026 falls through getHttpError to
        // httpResponseUnexpectedError.
        errorModel.setDetail(Config.getInstance().getContext().getString(getStringResource(errorModel.getCode())));

        return errorModel;
    }

    /**
     * Maps an exception thrown during a call, where no HTTP status exists, to a model with one of
     * the client-side codes 601 to 604 or BLOCKED_IP. Detail is set from an HttpError constant
     * directly rather than through the code, because getHttpError would send 601 to 604 and 4003
     * to httpResponseUnexpectedError.
     */
    public static ErrorModel mapError(Throwable e) {
        ErrorModel errorModel;
        // The order of the checks matters: SocketTimeoutException and ConnectException are both
        // subclasses of IOException, so testing IOException first would hide them behind the
        // generic network error.
        if (e instanceof SocketTimeoutException) {
            errorModel = new ErrorModel("socket_timeout", INVALID_TIME_OUT_ERROR, "time out error", "socket_timeout");
            errorModel.setDetail(Config.getInstance().getContext().getString(getStringResource(HttpError.httpResponseTimeOut)));
        } else if (e instanceof ConnectException) {
            // A refused connection while the device reports an active network is treated as the
            // server blocking this address, so the user gets the blocked-IP text rather than a
            // connectivity hint.
            if (isOffline()) {
                errorModel = new ErrorModel("network_error", INVALID_HTTP_CONNECT_ERROR, "http connect error", "connect_error");
                // Code 604 is used only when the device really has no usable network, and it is
                // paired with the connection-failure text.
                errorModel.setDetail(Config.getInstance().getContext().getString(getStringResource(HttpError.httpResponseConnectionFailure)));
            } else {
                errorModel = new ErrorModel("ip_blocked", BLOCKED_IP, "ip is blocked", "blocked_ip");
                errorModel.setDetail(Config.getInstance().getContext().getString(getStringResource(HttpError.blockedIP)));
            }
        } else if (e instanceof IOException) {
            // Any other IOException gets code 601 but shares the connection-failure text with the
            // offline case.
            errorModel = new ErrorModel("network_error", INVALID_HTTP_IO_EXCEPTION_ERROR, "http IOException error", "network_error");
            errorModel.setDetail(Config.getInstance().getContext().getString(getStringResource(HttpError.httpResponseConnectionFailure)));
        } else if (e != null && e.getMessage() != null && e.getMessage().contains("Connection closed by remote host")) {
            // Only throwables that are not IOExceptions reach this message test. It guards against
            // a null e and a null message, so mapError(null) ends in the unexpected-error branch.
            errorModel = new ErrorModel("ip is blocked", BLOCKED_IP, "ip is blocked", "blocked_ip");
            errorModel.setDetail(Config.getInstance().getContext().getString(getStringResource(HttpError.blockedIP)));
        } else {
            // Everything else, including null, becomes code 602 with the unexpected-error text,
            // the same model that mapExceptionError builds.
            errorModel = new ErrorModel("unexpected_error", INVALID_HTTP_UNEXPECTED_ERROR, "http unexpected error", "unexpected_error");
            errorModel.setDetail(Config.getInstance().getContext().getString(getStringResource(HttpError.httpResponseUnexpectedError)));
        }
        return errorModel;
    }

    /**
     * Counts the device as offline when there is no connectivity service, no active network, or
     * the active network is neither connected nor connecting. It is used only to split the
     * ConnectException cases.
     */
    private static boolean isOffline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) Config.getInstance().getContext().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return networkInfo == null || (!networkInfo.isConnectedOrConnecting());
    }

    /**
     * Model for a call that was cancelled: code 605 and no message, with the detail taken from
     * httpResponsecanceled.
     */
    public static ErrorModel mapCancelError() {
        ErrorModel errorModel = new ErrorModel("http_cancel", INVALID_HTTP_CANCELED, null, "http_cancel");
        errorModel.setDetail(Config.getInstance().getContext().getString(getStringResource(HttpError.httpResponsecanceled)));
        return errorModel;
    }

    /**
     * Generic fallback with code 602 and the unexpected-error text, matching the last branch of
     * mapError(Throwable).
     */
    public static ErrorModel mapExceptionError() {
        ErrorModel errorModel = new ErrorModel("unexpected_error", INVALID_HTTP_UNEXPECTED_ERROR, "http unexpected error", "unexpected_error");
        errorModel.setDetail(Config.getInstance().getContext().getString(getStringResource(HttpError.httpResponseUnexpectedError)));
        return errorModel;
    }

    /**
     * -----------------------------
     * user token error
     * ----------------------------
     */

    public static ErrorModel getUserTokenNotFound() {
        // Builds a 403 model with the forbidden text without any network call. Because FORBIDDEN
        // equals the HTTP 403 status, passing this code through getHttpError would give the same
        // forbidden message.
        ErrorModel errorModel = new ErrorModel("ResponseClientErrorForbidden", FORBIDDEN, null, "ResponseClientErrorForbidden");
        errorModel.setDetail(Config.getInstance().getContext().getString(getStringResource(HttpError.httpResponseClientErrorForbidden)));
        return errorModel;
    }

    /**
     * Shortcut from a raw code to a string id; for example, 1015 becomes access_key_expired and
     * then R.string.zenvadex_httpResponse_access_key_expired.
     */
    public static int getStringResource(int code) {
        return (getStringResource(getHttpError(code)));
    }

    /**
     * Returns the string resource id for an error; the mappers pass the result straight to
     * Context.getString.
     */
    public static int getStringResource(HttpError error) {

        // A null error would make this switch throw. getHttpError returns a constant on every
        // path, so the int overload cannot hit that case.
        switch (error) {
            case httpResponseSuccessOK:
                return R.string.zenvadex_httpResponseSuccessOK;

            case httpResponseClientErrorTooMuchTry:
                return R.string.zenvadex_httpResponseClientErrorTooMuchTry;

            case httpResponseClientErrorBadRequest:
                return R.string.zenvadex_httpResponseClientErrorBadRequest;

            case httpResponseClientErrorForbidden:
                return R.string.zenvadex_httpResponseClientErrorForbidden;

            case blockedIP:
                return R.string.blocked_ip;

            case no_new_version:
                return R.string.zenvadex_no_new_version;

            case httpResponseProxyError:
                return R.string.zenvadex_httpResponseProxy;

            case invalid_operator_white_list:
                return R.string.invalid_operator_white_list;
            case invalid_operator_disable_product:
                return R.string.invalid_operator_disable_product;
            case disabled_payment:
                return R.string.zenvadex_httpResponse_disabled_payment;
            case invalid_disabled_product:
                return R.string.invalid_disable_product;
            case invalid_inadequate_credit:
                return R.string.invalid_inadequate_credit;
            case invalid_push_already_exists:
                return R.string.invalid_push_already_exists;
            case order_already_exist:
                return R.string.zenvadex_httpResponse_order_already_exist;
            case unknown_payment_gateway:
                return R.string.zenvadex_httpResponse_unknown_payment_gateway;
            case invalid_send_sms_gateway:
                return R.string.zenvadex_httpResponse_invalid_send_sms_gateway;
            case invalid_number:
                return R.string.zenvadex_httpResponse_invalid_number;
            case invalid_mci_number:
                return R.string.zenvadex_httpResponse_invalid_mci_number;
            case access_key_expired:
                return R.string.zenvadex_httpResponse_access_key_expired;
            case invalid_user_unauthorized:
                return R.string.zenvadex_httpResponse_invalid_user_unauthorized;
            case invalid_order_ownership_problem:
                return R.string.zenvadex_httpResponse_invalid_order_ownership_problem;
            case invalid_payment_parameters:
                return R.string.zenvadex_httpResponse_invalid_payment_parameters;
            case unsupported_payment_method:
                return R.string.zenvadex_httpResponse_unsupported_payment_method;
            case invalid_otp_param:
                return R.string.zenvadex_httpResponse_invalid_otp_param;
            case invalid_otp_pin:
                return R.string.zenvadex_httpResponse_invalid_otp_pin;
            case invalid_order:
                return R.string.zenvadex_httpResponse_invalid_order;
            case expired_order:
                return R.string.zenvadex_httpResponse_expired_order;
            case invalid_authorization_parameters:
                return R.string.zenvadex_httpResponse_invalid_authorization_parameters;
            case invalid_client_token:
                return R.string.zenvadex_httpResponse_invalid_client_token;
            case invalid_user_token:
                return R.string.zenvadex_httpResponse_invalid_user_token;
            case invalid_verify_request_signatures:
                return R.string.zenvadex_httpResponse_invalid_verify_request_signatures;
            case invalid_not_found_or_consume_purchase:
                return R.string.zenvadex_httpResponse_invalid_not_found_or_consume_purchase;
            case invalid_access_key_in_header:
                return R.string.zenvadex_httpResponse_invalid_access_key_in_header;
            case invalid_user_notfound_error:
                return R.string.invalid_user_notfound_error;
            case invalid_order_notfound_error:
                return R.string.invalid_order_notfound_error;
            case invalid_payment_gateway_notfound_error:
                return R.string.invalid_payment_gateway_notfound_error;
            case invalid_app_notfound_error:
                return R.string.invalid_app_notfound_error;
            case invalid_installation_notfound_error:
                return R.string.invalid_installation_notfound_error;
            case invalid_product_notfound_error:
                return R.string.invalid_product_notfound_error;
            case invalid_version_not_found_error:
                return R.string.invalid_version_not_found_error;
            case invalid_developer_notfound_error:
                return R.string.invalid_developer_notfound_error;
            case invalid_client_notfound_error:
                return R.string.invalid_client_notfound_error;
            case invalid_category_notfound_error:
                return R.string.invalid_category_notfound_error;
            case invalid_purchase_notfound_error:
                return R.string.invalid_purchase_notfound_error;
            case invalid_subscription_notfound_error:
                return R.string.invalid_subscription_notfound_error;
            case invalid_app_already_exists_error:
                return R.string.invalid_app_already_exists_error;
            case invalid_user_already_exists_error:
                return R.string.invalid_user_already_exists_error;
            case invalid_version_already_exists_error:
                return R.string.invalid_version_already_exists_error;
            case invalid_app_disable_error:
                return R.string.invalid_app_disable_error;
            case invalid_version_disable_error:
                return R.string.invalid_version_disable_error;

            case invalid_user_role_error:
                return R.string.invalid_user_role_error;
            case invalid_version_verified_error:
                return R.string.invalid_version_verified_error;
            case invalid_version_rejected_error:
                return R.string.invalid_version_rejected_error;


            case invalid_version_not_published_error:
                return R.string.invalid_version_not_published_error;
            case invalid_version_published_error:
                return R.string.invalid_version_published_error;
            case invalid_version_not_verified_error:
                return R.string.invalid_version_not_verified_error;
            case invalid_version_error:
                return R.string.invalid_version_error;

            case httpResponseRedirection:
                return R.string.zenvadex_httpResponseRedirection;
            case httpResponseRedirectionMovedPermanently:
                return R.string.zenvadex_httpResponseRedirectionMovedPermanently;
            case httpResponseRedirectionNotModified:
                return R.string.zenvadex_httpResponseRedirectionNotModified;

            case httpResponseClientErrorUnauthorized:
                return R.string.zenvadex_httpResponseClientErrorUnauthorized;
            case httpResponseClientErrorNotFound:
                return R.string.zenvadex_httpResponseClientErrorNotFound;
            case httpResponseClientError:
                return R.string.zenvadex_httpResponseClientError;


            case httpResponseClientErrorMethodNotAllowed:
                return R.string.zenvadex_httpResponseClientErrorMethodNotAllowed;

            case httpResponseSuccess:
                return R.string.zenvadex_httpResponseSuccess;
            case httpResponseUnauthenticated:
                return R.string.zenvadex_httpResponseUnauthenticated;
            case httpResponseServerError:
                return R.string.zenvadex_httpResponseServerError;
            case httpResponseNetworkError:
                return R.string.zenvadex_httpResponseNetworkError;
            case httpResponseUnexpectedError:
                return R.string.zenvadex_httpResponseUnexpectedError;
            case httpResponseFailure:
                return R.string.zenvadex_httpResponseFailure;
            case httpResponseNGINXError:
                return R.string.zenvadex_httpResponseNGINXError;
            case httpResponseConnectionFailure:
                return R.string.zenvadex_httpResponseConnectionFailure;
            case httpResponseTimeOut:
                return R.string.zenvadex_httpResponseTimeOut;
            case httpResponsecanceled:
                return R.string.invalid_httpResponsecanceled;

            case max_retry_exited:
                return R.string.zenvadex_max_retry_exited;

        }
        // Returned for a constant that has no case above, so adding an HttpError constant needs a
        // matching case here.
        return -1;

    }

    /**
     * Maps a numeric code, either a server error code or an HTTP status, to an HttpError. Custom
     * server codes are checked first, then single HTTP statuses, then status ranges. Every custom
     * code except 606 is 1000 or above, so none clashes with the HTTP checks, and the ranges come
     * last so that specific statuses like 200 or 404 win over their class.
     */
    public static HttpError getHttpError(int code) {
        if (code == INVALID_PUSHALREADYEXISTS) return HttpError.invalid_push_already_exists;
        if (code == INVALID_APP_NOTFOUND_ERROR) return HttpError.invalid_app_notfound_error;
        if (code == INVALID_APP_ALREADY_EXISTS_ERROR)
            return HttpError.invalid_app_already_exists_error;
        if (code == INVALID_CATEGORY_NOTFOUND_ERROR)
            return HttpError.invalid_category_notfound_error;
        // Without this check, 606 would fall past every range below and end as
        // httpResponseUnexpectedError.
        if (code == INVALID_PROXY_ERROR) return HttpError.httpResponseProxyError;
        if (code == INVALID_PRODUCT_NOTFOUND_ERROR)
            return HttpError.invalid_product_notfound_error;
        if (code == INVALID_INSTALLATION_NOTFOUND_ERROR)
            return HttpError.invalid_installation_notfound_error;
        if (code == INVALID_DEVELOPER_NOTFOUND_ERROR)
            return HttpError.invalid_developer_notfound_error;
        if (code == INVALID_CLIENT_NOTFOUND_ERROR) return HttpError.invalid_client_notfound_error;
        if (code == INVALID_USER_ALREADY_EXISTS_ERROR)
            return HttpError.invalid_user_already_exists_error;
        if (code == INVALID_USER_ROLE_ERROR) return HttpError.invalid_user_role_error;
        if (code == INVALID_VERSION_NOT_FOUND_ERROR)
            return HttpError.invalid_version_not_found_error;
        if (code == INVALID_VERSION_DISABLE_ERROR) return HttpError.invalid_version_disable_error;
        if (code == INVALID_VERSION_NOT_PUBLISHED_ERROR)
            return HttpError.invalid_version_not_published_error;
        if (code == INVALID_VERSION_ALREADY_EXISTS_ERROR)
            return HttpError.invalid_version_already_exists_error;
        if (code == INVALID_VERSION_REJECTED_ERROR) return HttpError.invalid_version_rejected_error;
        if (code == INVALID_VERSION_VERIFIED_ERROR) return HttpError.invalid_version_verified_error;
        if (code == INVALID_VERSION_PUBLISHED_ERROR)
            return HttpError.invalid_version_published_error;
        if (code == INVALID_VERSION_NOT_VERIFIED_ERROR)
            return HttpError.invalid_version_not_verified_error;
        if (code == INVALID_VERSION_ERROR) return HttpError.invalid_version_error;
        if (code == INVALID_APP_DISABLE_ERROR) return HttpError.invalid_app_disable_error;
        if (code == INVALID_USER_NOTFOUND_ERROR) return HttpError.invalid_user_notfound_error;
        if (code == INVALID_PURCHASE_NOTFOUND_ERROR) return HttpError.invalid_purchase_notfound_error;
        if (code == NO_NEW_VERSION) return HttpError.no_new_version;
        // Two distinct codes, 3010 and 3011, share one message.
        if (code == MAX_RETRY_EXCITED || code == USER_MAX_RETRY_EXCITED)
            return HttpError.max_retry_exited;
        if (code == INVALID_SUBSCRIPTION_NOTFOUND_ERROR)
            return HttpError.invalid_subscription_notfound_error;
        if (code == INVALID_ORDER_NOTFOUND_ERROR) return HttpError.invalid_order_notfound_error;
        if (code == INVALID_PAYMENT_GATEWAY_NOTFOUND_ERROR)
            return HttpError.invalid_payment_gateway_notfound_error;

        if (code == INVALID_OPERATOR_WHITE_LIST)
            return HttpError.invalid_operator_white_list;

        if (code == INVALID_OPERATOR_DISABLE_PRODUCT)
            return HttpError.invalid_operator_disable_product;

        if (code == DISABLED_PAYMENT)
            return HttpError.disabled_payment;

        if (code == INVALID_DISABLED_PRODUCT) {
            return HttpError.invalid_disabled_product;
        }

        if (code == INVALID_INADEQUATE_CREDIT) {
            return HttpError.invalid_inadequate_credit;
        }

        if (code == INVALID_USER_UNAUTHORIZED) {
            return HttpError.invalid_user_unauthorized;
        }

        if (code == ErrorHandler.ORDER_ALREADY_EXIST)
            return HttpError.order_already_exist;
        if (code == ErrorHandler.UNKNOWN_PAYMENT_GATEWAY)
            return HttpError.unknown_payment_gateway;
        if (code == ErrorHandler.INVALID_SEND_SMS_GATEWAY)
            return HttpError.invalid_send_sms_gateway;
        if (code == ErrorHandler.INVALID_NUMBER)
            return HttpError.invalid_number;
        if (code == ErrorHandler.INVALID_MCI_NUMBER)
            return HttpError.invalid_mci_number;
        // 1015 gives access_key_expired, the same code that makes mapError clear the stored client
        // token.
        if (code == ErrorHandler.INVALID_ACCESS_KEY_EXPIRED)
            return HttpError.access_key_expired;


        if (code == ErrorHandler.INVALID_ORDER_OWNERSHIP_PROBLEM) {
            return HttpError.invalid_order_ownership_problem;
        }

        if (code == ErrorHandler.INVALID_ACCESS_KEY_IN_HEADER) {
            return HttpError.invalid_access_key_in_header;
        }

        if (code == ErrorHandler.INVALID_PAYMENT_PARAMETERS) {
            return HttpError.invalid_payment_parameters;
        }

        if (code == ErrorHandler.INVALID_NOT_FOUND_OR_CONSUME_PURCHASE) {
            return HttpError.invalid_not_found_or_consume_purchase;
        }


        if (code == ErrorHandler.UNSUPPORTED_PAYMENT_METHOD) {
            return HttpError.unsupported_payment_method;
        }

        if (code == ErrorHandler.INVALID_OTP_PARAM) {
            return HttpError.invalid_otp_param;
        }

        if (code == ErrorHandler.INVALID_OTP_PIN) {
            return HttpError.invalid_otp_pin;
        }


        if (code == ErrorHandler.INVALID_ORDER) {
            return HttpError.invalid_order;
        }

        if (code == ErrorHandler.EXPIRED_ORDER) {
            return HttpError.expired_order;
        }


        if (code == ErrorHandler.INVALID_AUTHORIZATION_PARAMETERS) {
            return HttpError.invalid_authorization_parameters;
        }

        // 1007 also triggers the client token clearing in mapError.
        if (code == ErrorHandler.INVALID_CLIENT_TOKEN) {
            return HttpError.invalid_client_token;
        }

        if (code == ErrorHandler.INVALID_USER_TOKEN) {
            return HttpError.invalid_user_token;
        }

        if (code == ErrorHandler.INVALID_VERIFY_REQUEST_SIGNATURES) {
            return HttpError.invalid_verify_request_signatures;
        }


        // Specific HTTP statuses follow. 403 matches here, so FORBIDDEN and a plain HTTP 403 give
        // the same forbidden text.
        if (code == HttpURLConnection.HTTP_OK) {
            return HttpError.httpResponseSuccessOK;
        }
        if (code == HttpURLConnection.HTTP_MOVED_PERM) {
            return HttpError.httpResponseRedirectionMovedPermanently;
        }
        if (code == HttpURLConnection.HTTP_NOT_MODIFIED) {
            return HttpError.httpResponseRedirectionNotModified;
        }
        if (code == HttpURLConnection.HTTP_BAD_REQUEST) {
            return HttpError.httpResponseClientErrorBadRequest;
        }

        if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
            return HttpError.httpResponseClientErrorUnauthorized;
        }
        if (code == HttpURLConnection.HTTP_FORBIDDEN) {
            return HttpError.httpResponseClientErrorForbidden;
        }
        if (code == HttpURLConnection.HTTP_NOT_FOUND) {
            return HttpError.httpResponseClientErrorNotFound;
        }
        if (code == HttpURLConnection.HTTP_BAD_METHOD) {
            return HttpError.httpResponseClientErrorMethodNotAllowed;
        }
        // 429 has no HttpURLConnection constant, so a literal is used. 502 is reported with the
        // NGINX message.
        if (code == 429) {
            return HttpError.httpResponseClientErrorTooMuchTry;
        }
        if (code == HttpURLConnection.HTTP_BAD_GATEWAY) {
            return HttpError.httpResponseNGINXError;
        }

        // Remaining statuses fall into their class: 201 gives httpResponseSuccess, 418 gives
        // httpResponseClientError and 503 gives httpResponseServerError.
        if (code >= 200 && code < 300) {
            return HttpError.httpResponseSuccess;
        } else if (code >= 300 && code < 400) {
            return HttpError.httpResponseRedirection;
        } else if (code >= 400 && code < 500) {
            return HttpError.httpResponseClientError;
        } else if (code >= 500 && code < 600) {
            return HttpError.httpResponseServerError;
        }

        // Anything below 200, or at 600 and above, that matched nothing ends here. That includes
        // the client codes 601 to 605, BLOCKED_IP 4003 and unknown server codes such as 1026.
        return HttpError.httpResponseUnexpectedError;
    }

    /**
     * Keys that link numeric codes to message resources. getHttpError produces most of them.
     * httpResponseTimeOut, httpResponseConnectionFailure, httpResponsecanceled and blockedIP are
     * passed in directly by the mappers in this class, and httpResponseUnauthenticated,
     * httpResponseNetworkError and httpResponseFailure are produced nowhere in it. Each constant
     * needs a case in getStringResource to get text.
     */
    public enum HttpError {
        invalid_operator_white_list,
        invalid_operator_disable_product,
        invalid_disabled_product,
        invalid_inadequate_credit,
        invalid_push_already_exists,
        disabled_payment,
        invalid_user_unauthorized,
        order_already_exist,
        unknown_payment_gateway,
        invalid_send_sms_gateway,
        invalid_number,
        invalid_mci_number,
        access_key_expired,
        invalid_access_key_in_header,
        invalid_not_found_or_consume_purchase,
        invalid_order_ownership_problem,
        invalid_payment_parameters,
        unsupported_payment_method,
        invalid_otp_param,
        invalid_otp_pin,
        invalid_order,
        expired_order,
        invalid_authorization_parameters,
        invalid_client_token,
        invalid_user_token,
        invalid_verify_request_signatures,
        httpResponseSuccessOK,
        httpResponseSuccess,
        httpResponseRedirection,
        httpResponseRedirectionMovedPermanently,
        httpResponseRedirectionNotModified,
        httpResponseUnauthenticated,
        httpResponseClientErrorBadRequest,
        httpResponseClientErrorUnauthorized,
        httpResponseClientErrorForbidden,
        httpResponseClientErrorNotFound,
        httpResponseClientErrorMethodNotAllowed,
        httpResponseClientError,
        httpResponseServerError,
        httpResponseNetworkError,
        httpResponseUnexpectedError,
        httpResponseNGINXError,
        httpResponseFailure,
        httpResponseConnectionFailure,
        httpResponseTimeOut,
        httpResponseProxyError,
        httpResponseClientErrorTooMuchTry,
        invalid_app_notfound_error,
        invalid_app_already_exists_error,
        invalid_category_notfound_error,
        invalid_product_notfound_error,
        invalid_installation_notfound_error,
        invalid_developer_notfound_error,
        invalid_client_notfound_error,
        invalid_user_already_exists_error,
        invalid_user_role_error,
        invalid_version_not_found_error,
        invalid_version_disable_error,
        invalid_version_not_published_error,
        invalid_version_already_exists_error,
        invalid_version_rejected_error,
        invalid_version_verified_error,
        invalid_version_published_error,
        invalid_version_not_verified_error,
        invalid_version_error,
        invalid_app_disable_error,
        invalid_user_notfound_error,
        invalid_purchase_notfound_error,
        invalid_subscription_notfound_error,
        invalid_order_notfound_error,
        invalid_payment_gateway_notfound_error,
        httpResponsecanceled,
        max_retry_exited,
        blockedIP,
        no_new_version
    }

    /**
     * Codes compared against the code taken from an error body, covering 1000 through 1025 without
     * gaps. They are not declared in numeric order, and each one relies on its own check in
     * getHttpError to get a specific message.
     */
    public static final int INVALID_PAYMENT_PARAMETERS = 1000;
    public static final int UNSUPPORTED_PAYMENT_METHOD = 1001;
    public static final int INVALID_OTP_PARAM = 1002;
    public static final int INVALID_OTP_PIN = 1003;
    public static final int INVALID_ORDER = 1004;
    public static final int EXPIRED_ORDER = 1005;
    public static final int INVALID_AUTHORIZATION_PARAMETERS = 1006;
    public static final int INVALID_CLIENT_TOKEN = 1007;
    public static final int INVALID_USER_TOKEN = 1009;

    public static final int INVALID_ORDER_OWNERSHIP_PROBLEM = 1011;
    public static final int INVALID_USER_UNAUTHORIZED = 1012;
    public static final int INVALID_NOT_FOUND_OR_CONSUME_PURCHASE = 1013;
    /**
     * The entity-level codes step by 100 from 1100 to 2900, and the 3000 block steps by 1.
     */
    public static final int INVALID_APP_NOTFOUND_ERROR = 1100;
    public static final int INVALID_INSTALLATION_NOTFOUND_ERROR = 1500;
    public static final int INVALID_VERIFY_REQUEST_SIGNATURES = 1010;
    public static final int INVALID_APP_ALREADY_EXISTS_ERROR = 1200;
    public static final int INVALID_CATEGORY_NOTFOUND_ERROR = 1300;
    public static final int INVALID_PRODUCT_NOTFOUND_ERROR = 1400;
    public static final int INVALID_CLIENT_NOTFOUND_ERROR = 1700;
    public static final int INVALID_DEVELOPER_NOTFOUND_ERROR = 1600;
    public static final int INVALID_USER_ALREADY_EXISTS_ERROR = 1800;
    public static final int INVALID_USER_ROLE_ERROR = 1900;
    public static final int INVALID_VERSION_NOT_FOUND_ERROR = 2000;
    public static final int INVALID_VERSION_DISABLE_ERROR = 2100;
    public static final int INVALID_VERSION_NOT_PUBLISHED_ERROR = 2200;
    public static final int INVALID_VERSION_ALREADY_EXISTS_ERROR = 2300;
    public static final int INVALID_VERSION_REJECTED_ERROR = 2400;
    public static final int INVALID_VERSION_VERIFIED_ERROR = 2500;
    public static final int INVALID_VERSION_PUBLISHED_ERROR = 2600;
    public static final int INVALID_VERSION_NOT_VERIFIED_ERROR = 2700;
    public static final int INVALID_VERSION_ERROR = 2800;
    public static final int INVALID_APP_DISABLE_ERROR = 2900;
    public static final int INVALID_USER_NOTFOUND_ERROR = 3000;
    public static final int INVALID_PURCHASE_NOTFOUND_ERROR = 3001;
    public static final int INVALID_SUBSCRIPTION_NOTFOUND_ERROR = 3002;
    public static final int INVALID_ORDER_NOTFOUND_ERROR = 3003;
    public static final int INVALID_PAYMENT_GATEWAY_NOTFOUND_ERROR = 3004;
    public static final int INVALID_PUSHALREADYEXISTS = 1025;

    public static final int INVALID_OPERATOR_WHITE_LIST = 1021;
    public static final int INVALID_OPERATOR_DISABLE_PRODUCT = 1022;
    public static final int INVALID_DISABLED_PRODUCT = 1023;
    public static final int INVALID_INADEQUATE_CREDIT = 1024;
    public static final int DISABLED_PAYMENT = 1008;

    public static final int ORDER_ALREADY_EXIST = 1016;
    public static final int UNKNOWN_PAYMENT_GATEWAY = 1017;
    public static final int INVALID_SEND_SMS_GATEWAY = 1018;
    public static final int INVALID_NUMBER = 1019;
    public static final int INVALID_MCI_NUMBER = 1020;
    public static final int INVALID_ACCESS_KEY_EXPIRED = 1015;
    public static final int INVALID_ACCESS_KEY_IN_HEADER = 1014;

    /**
     * Client-side codes for failures with no HTTP response. They sit above 600, so they never
     * collide with a real HTTP status, and getHttpError maps all of them except 606 to
     * httpResponseUnexpectedError.
     */
    public static final int INVALID_HTTP_IO_EXCEPTION_ERROR = 601;
    public static final int INVALID_HTTP_UNEXPECTED_ERROR = 602;
    public static final int INVALID_TIME_OUT_ERROR = 603;
    public static final int INVALID_HTTP_CONNECT_ERROR = 604;

    public static final int INVALID_HTTP_CANCELED = 605;
    public static final int INVALID_PROXY_ERROR = 606;

    /**
     * Same value as HTTP 403; used by getUserTokenNotFound.
     */
    public static final int FORBIDDEN = 403;
    public static final int MAX_RETRY_EXCITED = 3010;
    public static final int USER_MAX_RETRY_EXCITED = 3011;
    public static final int NO_NEW_VERSION = 3012;
    /**
     * Code for the blocked-IP cases in mapError(Throwable). It has no check in getHttpError, so
     * those mappers take its text from HttpError.blockedIP directly.
     */
    public static final int BLOCKED_IP = 4003;

}
