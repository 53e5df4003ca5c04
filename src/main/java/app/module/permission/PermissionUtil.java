/*
 * Runtime-permission helper shared as a singleton. The host calls init with its activity,
 * optionally setMode, then start. It forwards the activity's permission results to
 * onRequestPermissionsResult and calls release when done. Results are kept as a set of denied
 * names in private shared preferences, which start reads in mode 1 to skip names the user refused
 * before.
 */
package app.module.permission;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Asks at run time for the dangerous permissions the manifest requests and that are not granted.
 * In mode 1 a permission the user denied is not asked for again.
 */
public class PermissionUtil {
    /**
     * Tags the request sent by start, so results carrying any other code can be told apart and
     * ignored.
     */
    public static final int REQUEST_CODE = 0x7e11;
    private static final String PREFS = "permission_util";
    private static final String KEY_DENIED = "denied";
    private static PermissionUtil sInstance;

    private Activity mActivity;
    private int mMode;

    public static synchronized PermissionUtil getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionUtil();
        }
        return sInstance;
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    /**
     * Only the value 1 changes behaviour; any other mode asks for every missing dangerous
     * permission each time start runs.
     */
    public void setMode(int mode) {
        mMode = mode;
    }

    public void start() {
        // Below API level M permissions are granted at install and there is no runtime request.
        // Without init there is no activity to ask from.
        if (mActivity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        try {
            PackageManager pm = mActivity.getPackageManager();
            PackageInfo info = pm.getPackageInfo(mActivity.getPackageName(), PackageManager.GET_PERMISSIONS);
            Set<String> denied = prefs().getStringSet(KEY_DENIED, new HashSet<String>());
            List<String> ask = new ArrayList<>();
            if (info.requestedPermissions != null) {
                for (String name : info.requestedPermissions) {
                    PermissionInfo p = pm.getPermissionInfo(name, 0);
                    // The base protection level shares the field with flag bits, so it is masked
                    // before the comparison.
                    boolean dangerous = (p.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE)
                            == PermissionInfo.PROTECTION_DANGEROUS;
                    if (dangerous && mActivity.checkSelfPermission(name) != PackageManager.PERMISSION_GRANTED
                            && !(mMode == 1 && denied.contains(name))) {
                        ask.add(name);
                    }
                }
            }
            if (!ask.isEmpty()) {
                mActivity.requestPermissions(ask.toArray(new String[0]), REQUEST_CODE);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with another request code, or arriving after release, leave the stored set
        // unchanged.
        if (requestCode != REQUEST_CODE || mActivity == null) {
            return;
        }
        // The set returned by getStringSet must not be modified, so a copy is edited and written
        // back.
        Set<String> denied = new HashSet<>(prefs().getStringSet(KEY_DENIED, new HashSet<String>()));
        // A grant removes a name from the set, so in mode 1 a permission refused once and granted
        // later is asked for again if revoked.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                denied.remove(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        prefs().edit().putStringSet(KEY_DENIED, denied).apply();
    }

    public void release() {
        mActivity = null;
    }

    /**
     * Needs mActivity; both callers check it first.
     */
    private SharedPreferences prefs() {
        return mActivity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
