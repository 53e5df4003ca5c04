/*
 * A mutable value object with field-wise equality. Subclasses such as FavorItem set the protected
 * fields directly.
 */
package com.alvilin.common.entity.livevideo;

/**
 * The signed-in user as the record screen's user card shows it. Equal when every field is.
 */
public class UserInfo {
    protected boolean loggedIn;
    protected String name;
    protected String avatar;
    protected int level;
    protected boolean member;

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public String getName() {
        return name;
    }

    /**
     * getUserName and getName return the same field, just as getAvatarUrl and getAvatar do.
     */
    public String getUserName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarUrl() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isMember() {
        return member;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserInfo)) {
            return false;
        }
        UserInfo u = (UserInfo) o;
        // Strings are compared null-aware through same, so two null names count as equal.
        return loggedIn == u.loggedIn && level == u.level && member == u.member
                && same(name, u.name) && same(avatar, u.avatar);
    }

    @Override
    public int hashCode() {
        // The hash uses name, avatar and level only; equal objects share these, so the equals
        // contract holds. Example: a null name, a null avatar and level 3 give 3. The fields are
        // mutable, so changing one while the object is a hash key makes it impossible to find.
        return (name == null ? 0 : name.hashCode()) * 31 + (avatar == null ? 0 : avatar.hashCode()) + level;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
