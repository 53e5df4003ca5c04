/*
 * Reads the account through AccountManager on every call, so the answer follows logins and
 * logouts.
 */
package com.alvilin.account;

/** Tells whether the signed-in account came from a QQ login (login type 1). */
public final class QQAccountHelper {
    public static final int LOGIN_TYPE_QQ = 1;

    private QQAccountHelper() {
    }

    public static boolean isQQLogin() {
        AccountInfo info = AccountManager.getAccount();
        // No account gives false.
        return info != null && info.userType == LOGIN_TYPE_QQ;
    }
}
