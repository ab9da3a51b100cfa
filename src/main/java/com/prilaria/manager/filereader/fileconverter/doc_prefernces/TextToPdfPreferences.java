/*
 * Keeps the text-to-PDF defaults for font colour, page colour, font family, font size and page
 * size in the app's default SharedPreferences, one key per setting. A getter whose key is unset
 * falls back to a fixed value: black text, a white page, TIMES_ROMAN, size 11 and A4. Setters
 * write through apply(), so later getters see the new value at once while the disk write happens
 * in the background.
 */
package com.prilaria.manager.filereader.fileconverter.doc_prefernces;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

public class TextToPdfPreferences {
  private final SharedPreferences mSharedPreferences;

  public TextToPdfPreferences(final Context context) {
    // The default preferences file is shared with any other code using it for this context, so
    // these key names must stay distinct from theirs.
    mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
  }

  public int getFontColor() {
    return mSharedPreferences.getInt("DefaultFontColor", Color.BLACK);
  }

  public void setFontColor(final int fontColor) {
    SharedPreferences.Editor editor = mSharedPreferences.edit();
    editor.putInt("DefaultFontColor", fontColor);
    editor.apply();
  }

  public int getPageColor() {
    return mSharedPreferences.getInt("DefaultPageColorTTP", Color.WHITE);
  }

  public void setPageColor(final int pageColor) {
    SharedPreferences.Editor editor = mSharedPreferences.edit();
    editor.putInt("DefaultPageColorTTP", pageColor);
    editor.apply();
  }

  public String getFontFamily() {
    return mSharedPreferences.getString("DefaultFontFamily", "TIMES_ROMAN");
  }

  public void setFontFamily(final String fontFamily) {
    SharedPreferences.Editor editor = mSharedPreferences.edit();
    editor.putString("DefaultFontFamily", fontFamily);
    editor.apply();
  }

  public int getFontSize() {
    return mSharedPreferences.getInt("DefaultFontSize", 11);
  }

  public void setFontSize(final int fontSize) {
    SharedPreferences.Editor editor = mSharedPreferences.edit();
    editor.putInt("DefaultFontSize", fontSize);
    editor.apply();
  }

  public String getPageSize() {
    return mSharedPreferences.getString("DefaultPageSize", "A4");
  }

  public void setPageSize(final String pageSize) {
    SharedPreferences.Editor editor = mSharedPreferences.edit();
    editor.putString("DefaultPageSize", pageSize);
    editor.apply();
  }
}
