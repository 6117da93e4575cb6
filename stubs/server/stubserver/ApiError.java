package stubserver;

/**
 * A refusal: answered as {code, msg, data:null} with HTTP 200.
 */
public class ApiError extends Exception {
    public final int code;

    public ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
