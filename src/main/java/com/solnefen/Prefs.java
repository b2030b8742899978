/*
 * Wraps one SharedPreferences file named by the app_name string, with typed getters and setters
 * plus fixed keys for the premium, ad-removal and download flags. A single editor is created in
 * the constructor and reused; each setter applies one change, which reads see at once while the
 * disk write happens in the background.
 */
package com.solnefen;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {

    private final SharedPreferences sharedPreferences;
    private final SharedPreferences.Editor editor;

    public Prefs(Context context) {
        this.sharedPreferences =   context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        this.editor = sharedPreferences.edit();
    }


    public void setInt(String key, int value){
        editor.putInt(key, value);
        editor.apply();
    }

    public void setString(String key, String value){
        editor.putString(key, value);
        editor.apply();
    }

    public void setPremium(int value){

        editor.putInt("Premium", value);
        editor.apply();
    }

    public void setBoolean(String key, boolean value){
        editor.putBoolean(key, value);
        editor.apply();
    }

    public boolean getBoolean(String key, boolean defValue){
        return sharedPreferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue){
        return sharedPreferences.getInt(key, defValue);
    }

    public String getString(String key, String defValue){
        return sharedPreferences.getString(key, defValue);
    }

    /**
     * Returns 0 when unset; MainActivity treats only 1 as premium and loads ads for any other
     * value.
     */
    public int getPremium(){
        return sharedPreferences.getInt("Premium", 0);
    }

    /**
     * Both flags read false until a setter stores true.
     */
    public boolean isRemoveAd() {
        return getBoolean("isRemoveAd", false);
    }

    public boolean canDownload() {
        return getBoolean("canDownload", false);
    }

    public void setIsRemoveAd(boolean value){
        editor.putBoolean("isRemoveAd", value);
        editor.apply();
    }

    public void setCanDownload(boolean value){
        editor.putBoolean("canDownload", value);
        editor.apply();
    }

}
