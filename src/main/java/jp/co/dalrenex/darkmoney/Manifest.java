/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package jp.co.dalrenex.darkmoney;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="jp.co.dalrenex.darkmoney.permission.C2D_MESSAGE";
    }
}
