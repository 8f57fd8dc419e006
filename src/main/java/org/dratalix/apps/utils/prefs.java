/*
 * Stores and reads four integer game settings in one private SharedPreferences file. Each setter
 * opens the file, writes one key and commits synchronously, so a getter called right after sees
 * the new value. Each getter returns 0 when its key was never written.
 */
package org.dratalix.apps.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class prefs {

    /**
     * Name of the preferences file used by all eight methods; changing it leaves values saved
     * under the old name unread.
     */
    private static final String sharedPrefName = "gameChallenge";

    public static void setGameType(Context ctx, int parValue) {
        SharedPreferences sp = ctx.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("gameType", parValue);
        // commit() blocks until the write finishes and returns whether it succeeded; that result
        // is ignored here and in the other setters.
        editor.commit();
    }

    public static void setGameDiff(Context ctx, int parValue) {
        SharedPreferences sp = ctx.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("gameDiff", parValue);
        editor.commit();
    }

    public static void setGameNum(Context ctx, int parValue) {
        SharedPreferences sp = ctx.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("gameNum", parValue);
        editor.commit();
    }

    public static void setGameDialog(Context ctx, int parValue) {
        SharedPreferences sp = ctx.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("gameDialog", parValue);
        editor.commit();
    }

    public static int getGameType(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        // A missing key and a stored 0 both return 0, so callers cannot tell an unset value from a
        // saved zero.
        return sp.getInt("gameType", 0);
    }

    public static int getGameDiff(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        return sp.getInt("gameDiff", 0);
    }

    public static int getGameNum(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        return sp.getInt("gameNum", 0);
    }

    public static int getGameDialog(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        return sp.getInt("gameDialog", 0);
    }
}
