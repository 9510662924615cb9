// Stand-in for the app's backend: an application error, answered as HTTP 200 with a non-zero code.
package stubserver;

class ApiError extends Exception {

    private static final long serialVersionUID = 1L;

    /** Not logged in or unknown token. */
    static final int NOT_LOGGED_IN = 1001;
    /** A missing or malformed parameter. */
    static final int BAD_PARAM = 1002;
    /** The thing asked for does not exist (for this user). */
    static final int NOT_FOUND = 1003;
    /** The thing to create exists already. */
    static final int EXISTS = 1004;
    /** Not allowed in the present state (balance, status, password...). */
    static final int REFUSED = 1005;

    final int code;
    final Object data;

    ApiError(int code, String message) {
        this(code, message, null);
    }

    ApiError(int code, String message, Object data) {
        super(message);
        this.code = code;
        this.data = data;
    }

    static ApiError bad(String message) {
        return new ApiError(BAD_PARAM, message);
    }

    static ApiError notFound(String message) {
        return new ApiError(NOT_FOUND, message);
    }

    static ApiError refused(String message) {
        return new ApiError(REFUSED, message);
    }
}
