// Stand-in for ezy.boost.update.UpdateInfo (czy1121 update library): what the app's parser found
// at the check url.
package ezy.boost.update;

public class UpdateInfo {
    /** A newer version is there. */
    public boolean hasUpdate;
    public boolean isSilent;
    /** The user cannot put the update off. */
    public boolean isForce;
    public boolean isIgnorable;

    public String versionName;
    public String updateContent;
    /** Where the new package is downloaded from. */
    public String url;
    public String md5;
    public long size;
}
