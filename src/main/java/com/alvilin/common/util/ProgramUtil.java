/*
 * Two destinations are covered. The program detail screen gets its intent from one private
 * builder, fed by loose fields, a Bookmark or a ProgramItem. The brand-zone play screen is built
 * from a category plus either a tag id or a label and icon. The open methods build the intent and
 * start it, detail screens through SystemUtil.startActivity and zone screens through
 * context.startActivity; the receiving screen checks the create flag with isCreateInternal.
 */
package com.alvilin.common.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alvilin.base.util.SystemUtil;
import com.alvilin.brandzone.zoneplay.ZonePlayActivity;
import com.alvilin.common.api.impl.types.ProgramItem;
import com.alvilin.common.entity.livevideo.Bookmark;
import com.alvilin.easyvideo.ProgramInfoActivity;

/**
 * Builds intents for the program detail and brand-zone play screens. Every public entry point sets
 * alvilin_create_flag to 1, which isCreateInternal reads back.
 */
public class ProgramUtil {
    /**
     * 获取跳转到视频详情页的Intent。
     */
    private static Intent getIntentForOpenProgramInfoActivity(Context context, int category, String programId,
            String posterUri, String title,  Bundle extras, String from, int flag) {
        // Caller-supplied extras are merged after the standard keys, so a same-named key in extras
        // replaces one of them; a PAGE_SOURCE entry in extras overrides from.
        Intent intent = new Intent(context, ProgramInfoActivity.class);
        intent.putExtra("intent.extra.CATEGORY_ID", category);
        intent.putExtra("intent.extra.PROGRAM_ID", programId);
        intent.putExtra("intent.extra.PROGRAM_POSTER", posterUri);
        intent.putExtra("intent.extra.PROGRAM_TITLE", title);
        intent.putExtra("intent.extra.PAGE_SOURCE", from);
        intent.putExtra("alvilin_create_flag", flag);
        if (extras != null) {
            intent.putExtras(extras);
        }
        
        return intent;
    }
    
    public static int getProgramTypeByCategory(int category) {
        // Only the last two decimal digits matter: 1203 gives 3, and 107 gives 7. 105 gives 5,
        // which falls to the default 3, and a negative category such as -101 gives -1, also 3.
        int type = category % 100;
        switch(type){
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
                return type;
            default:
                return 3;
        }
    }
    
    /**
     * True only for an extra of exactly 1; a missing extra reads as 0, and a null intent gives
     * false.
     */
    public static boolean isCreateInternal(Intent intent) {
        boolean value = false;
        if (intent != null && intent.getIntExtra("alvilin_create_flag",0) == 1) {
            value = true;
        }
        return value;
    }
    
    /**
     * 品牌专区视频播放页跳转
     */
    public static Intent obtainZonePlayActivityIntent(Context context, String categoryId, String tagId) {
        // A null context yields null, which openZonePlayActivity treats as nothing to start.
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(context, ZonePlayActivity.class);
        intent.putExtra("intent.extra.CATEGORY_ID", categoryId);
        // The tag id travels under the program-id key.
        intent.putExtra("intent.extra.PROGRAM_ID", tagId);
        intent.putExtra("alvilin_create_flag", 1);
        return intent;
    }

    /**
     * 跳转到视频详情页
     */
    public static void openProgramInfoActivity(Context context, int category, String programId,
            String posterUri, String title,  Bundle extras, String from) {
        SystemUtil.startActivity(context,
                getIntentForOpenProgramInfoActivity(context, category, programId, posterUri, title, extras, from, 1));
    }
    
    public static void openZonePlayActivity(Context context,String categoryId, String tagId) {
        Intent intent = obtainZonePlayActivityIntent(context, categoryId,tagId);
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
    
    /**
     * 跳转到视频详情页
     */
    public static void openProgramInfoActivity(Context context, int category, String programId,
            String posterUri, String title, String from) {
        // Same as the overload above, with no extra bundle.
        SystemUtil.startActivity(context,
                        getIntentForOpenProgramInfoActivity(context, category, programId, posterUri, title, null, from, 1));
        
    }
    
    /**
     * 品牌专区视频播放页跳转
     */
    public static Intent obtainZonePlayActivityIntent(Context context, String categoryId, String label, String icon) {
        // Label and icon take the place of the other overload's tag id, and no program id is set
        // here.
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(context, ZonePlayActivity.class);
        intent.putExtra("intent.extra.CATEGORY_ID", categoryId);
        intent.putExtra("intent.extra.LABEL", label);
        intent.putExtra("intent.extra.ICON", icon);
        intent.putExtra("alvilin_create_flag", 1);
        return intent;
    }
    
    public static void openZonePlayActivity(Context context, Bookmark bookmark) {
        // bookmark is read before any check, so it must not be null.
        Intent intent = obtainZonePlayActivityIntent(context, bookmark.getCategory(), bookmark.title, bookmark.icon);
        if (intent == null) {
            return;
        }
        // Type 256 adds the zone program id and episode number; other types open the zone with
        // only category, title and icon.
        if (bookmark.type == 256) {
            intent.putExtra("intent.extra.PROGRAM_ID", bookmark.zoneProgramId);
            intent.putExtra("intent.extra.EPISODE_NUM", bookmark.episodeNum);
        }
        context.startActivity(intent);
        
    }

    /**
     * 跳转到视频详情页
     */
    public static void openProgramInfoActivity(Context context, Bookmark bookmark,
            Bundle extras , String from) {
        // A null bookmark starts nothing.
        if (bookmark == null) {
            return;
        }
        SystemUtil.startActivity(context,
                getIntentForOpenProgramInfoActivity(context, bookmark.categoryId, bookmark.programId,
                        bookmark.posterUrl, bookmark.title, extras, from, 1));
    }
    
    /**
     * 跳转到视频详情页
     */
    public static void openProgramInfoActivity(Context context, ProgramItem programItem, Bundle extras, String from) {
        // A null item starts nothing, unlike the public getIntentForOpenProgramInfoActivity
        // overloads, which read its fields directly.
        if (programItem == null) {
            return;
        }
        SystemUtil.startActivity(context,
                        getIntentForOpenProgramInfoActivity(context, programItem.categoryId, programItem.programId, programItem.poster, programItem.title, extras, from, 1));

    }

    /**
     * 获取跳转到视频详情页的Intent。
     */
    public static Intent getIntentForOpenProgramInfoActivity(Context context, ProgramItem programItem, Bundle extras) {
        // The page source is fixed to unknown and the create flag to 1, and programItem must not
        // be null.
        return getIntentForOpenProgramInfoActivity(context, programItem.categoryId, programItem.programId,
                programItem.poster, programItem.title, extras, "unknown", 1);
    }
    
    /**
     * Any flag other than 1, such as 0, makes isCreateInternal return false for the resulting
     * intent.
     */
    public static Intent getIntentForOpenProgramInfoActivity(Context context, ProgramItem programItem, Bundle extras, int flag) {
        // The int parameter is passed as the create flag, not the page source. The
        // source stays "unknown".
        return getIntentForOpenProgramInfoActivity(context, programItem.categoryId, programItem.programId,
                programItem.poster, programItem.title, extras, "unknown", flag);
    }
    
}
