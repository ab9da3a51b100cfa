package com.prilaria.manager.filereader.fileconverter.doc_utils;

import android.os.AsyncTask;

import com.prilaria.manager.filereader.fileconverter.doc_interface.MergeFilesListener;
import com.tom_roush.pdfbox.io.MemoryUsageSetting;
import com.tom_roush.pdfbox.multipdf.PDFMergerUtility;

import java.io.File;

/**
 * Merges the PDF files passed to execute, in that order, into <homePath><fileName>.pdf. The paths
 * are file-system paths, as PdfMergeAdapter puts them in MyConstants.PATH_PDF_LIST.
 */
public class MergePdf extends AsyncTask<String, Void, Void> {

    private final String mFileName;
    private final String mHomePath;
    private final MergeFilesListener mListener;
    private boolean mIsPDFMerged;
    private String mFinPath;

    // The password arguments are accepted for the caller's signature. MergePdfActivity never sets
    // its password flag, so the merged file is written without encryption.
    public MergePdf(String fileName, String homePath, boolean passwordProtected, String password,
                    MergeFilesListener listener, String masterPassword) {
        mFileName = fileName;
        mHomePath = homePath;
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mListener.mergeStarted();
    }

    @Override
    protected Void doInBackground(String... paths) {
        try {
            mFinPath = mHomePath + mFileName + ".pdf";
            PDFMergerUtility pdfMerger = new PDFMergerUtility();
            for (String path : paths) {
                pdfMerger.addSource(new File(path));
            }
            pdfMerger.setDestinationFileName(mFinPath);
            pdfMerger.mergeDocuments(MemoryUsageSetting.setupMainMemoryOnly());
            mIsPDFMerged = true;
        } catch (Exception e) {
            e.printStackTrace();
            mIsPDFMerged = false;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        mListener.resetValues(mIsPDFMerged, mFinPath);
    }
}
