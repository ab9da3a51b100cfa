/*
 * Three no-argument callbacks: back navigation, plus showing and removing a delete button.
 */
package com.prilaria.manager.filereader.fileconverter.doc_interface;

public interface DeleteButtonInterface {
  void onBackPressed();

  void removeDeleteButton();

  void showDeleteButton();
}
