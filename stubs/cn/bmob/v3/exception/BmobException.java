/* Stand-in for the Bmob SDK (cn.bmob.v3) and its server: the error every listener receives. */
package cn.bmob.v3.exception;

/**
 * Error codes used by the stand-in: 101 object not found or wrong username/password,
 * 202 username already taken, 304 username or password missing, 9002 Bmob not initialized,
 * 9008 file to upload not found, 9015 other internal error (IO, JSON, reflection).
 */
public class BmobException extends Exception {
    private final int errorCode;

    public BmobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
