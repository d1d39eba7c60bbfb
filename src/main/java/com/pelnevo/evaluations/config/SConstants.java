/*
 * Holds shared keys and defaults: one action string, paging defaults, a category id, string keys
 * for extras that carry category, album and track data, and the user-id value used when no one is
 * logged in.
 */
package com.pelnevo.evaluations.config;

public class SConstants {

    public final static String ACTION_XMLY_CLOSE_PLAYER_PROCESS = "com.pelnevo.evaluations.ACTION_XMLY_CLOSE_PLAYER_PROCESS";

    public final static int PAGE_SIZE_DEFAULT = 20;
    public final static int PAGE_INDEX_DEFAULT = 1;

    public static final int XMLY_CATEGORY_ID_CHILDERN = 6;

    public static final String EXTRA_CATEGORY_ID = "category_id";
    public static final String EXTRA_CATEGORY_NAME = "category_name";
    public static final String EXTRA_ALBUM = "album";
    public static final String EXTRA_ALBUM_ID = "album_id";
    public static final String EXTRA_TRACK_LIST = "track_list";
    public static final String EXTRA_ALBUM_ImageUrl = "album_imageUrl";
    public static final String EXTRA_IS_POSITIVE_ORDER = "is_positive_order";
    public static final String EXTRA_TRACK_INDEX_IN_ALBUM = "track_index_in_ablum";

    /**
     * This is the string "0", not an int, so compare it with equals against string user ids.
     */
    public static final String UID_NOT_LOGINED = "0";
}
