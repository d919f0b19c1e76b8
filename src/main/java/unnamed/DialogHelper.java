package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The one progress dialog shown while a request runs, and the stream server's login response.
 */
public class DialogHelper {

    public static ProgressDialog progressDialog;

    /** Shows a "Loading..." dialog over the given activity, replacing one still open. */
    public static void showProgressDialog(Context context) {
        dismissProgressDialog(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
    }

    /** Closes the dialog if one is open; does nothing otherwise. */
    public static void dismissProgressDialog(Context context) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /** The login "response": the MD5 hex of "user:session:password". */
    public static String computeResponse(String user, String session, String password) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest((user + ":" + session + ":" + password).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
