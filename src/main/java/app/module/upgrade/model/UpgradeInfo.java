/*
 * Plain result of UpgradeManager.requestUpgrade, handed to upgrade listeners.
 */
package app.module.upgrade.model;

/**
 * A newer version on the upgrade server: its version code and name, the APK url, the release
 * notes, and whether the upgrade is forced (no "later") or required (this version is too old).
 */
public class UpgradeInfo {
    public int versionCode;
    public String version;
    public String url;
    public String releaseNotes;
    public boolean forceUpgrade;
    /**
     * Set when the installed code is below the server's min_version_code.
     */
    public boolean mustUpgrade;
}
