package com.prilaria.manager.filereader.fileconverter.doc_utils;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image helpers for the lists.
 */
public class Tools {

    /**
     * Loads the drawable into the view cropped to a circle.
     */
    public static void displayImageRound(Context context, ImageView imageView, @DrawableRes int drawable) {
        Glide.with(context)
                .load(drawable)
                .apply(RequestOptions.circleCropTransform())
                .into(imageView);
    }
}
