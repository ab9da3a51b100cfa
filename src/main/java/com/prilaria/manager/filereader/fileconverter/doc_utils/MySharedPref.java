package com.prilaria.manager.filereader.fileconverter.doc_utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings kept in SharedPreferences: whether the remove-ads product was bought.
 */
public class MySharedPref {
    private static final String PREF_NAME = "DocReaderPref";
    private static final String PRODUCT_BOUGHT = "productBought";

    private final SharedPreferences mSharedPreferences;

    public MySharedPref(Context context) {
        mSharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * False until a purchase is acknowledged, so ads are asked for by default.
     */
    public boolean getproductBought() {
        return mSharedPreferences.getBoolean(PRODUCT_BOUGHT, false);
    }

    public void setproductBought(boolean productBought) {
        mSharedPreferences.edit().putBoolean(PRODUCT_BOUGHT, productBought).apply();
    }
}
