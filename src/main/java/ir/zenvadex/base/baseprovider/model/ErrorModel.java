package ir.zenvadex.base.baseprovider.model;

/**
 * Error body of the SDK server ({"status":..,"code":..,"message":..,"detail":..}), or one made
 * locally by ErrorHandler. code may be missing in a server body; status then holds it as text.
 */
public class ErrorModel {

    private String status;
    private Integer code;
    private String message;
    private String detail;

    public ErrorModel(String status, int code, String message, String detail) {
        this.status = status;
        this.code = code;
        this.message = message;
        this.detail = detail;
    }

    public String getStatus() {
        return status;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    @Override
    public String toString() {
        return "ErrorModel{status='" + status + "', code=" + code + ", message='" + message + "', detail='" + detail + "'}";
    }
}
