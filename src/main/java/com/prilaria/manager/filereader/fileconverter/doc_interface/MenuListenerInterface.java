/*
 * File menu callbacks: delete takes an index, rename takes a string, context and index, and share
 * takes a string and context.
 */
package com.prilaria.manager.filereader.fileconverter.doc_interface;

import android.content.Context;

public interface MenuListenerInterface {
  void deletePdfFile(int i);

  void renamePdfFile(String str, Context context, int i);

  void sharePdfFile(String str, Context context);
}
