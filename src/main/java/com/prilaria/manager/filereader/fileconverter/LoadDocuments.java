package com.prilaria.manager.filereader.fileconverter;

/** Type of Home's mLoadDocuments field, which is declared but never set or used. */
public class LoadDocuments {
}
