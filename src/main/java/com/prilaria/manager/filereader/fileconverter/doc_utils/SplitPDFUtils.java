package com.prilaria.manager.filereader.fileconverter.doc_utils;

import android.app.Activity;

import com.prilaria.manager.filereader.fileconverter.R;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import java.io.File;
import java.util.ArrayList;

/**
 * Splits a PDF by a range text such as "1,2-3": one output file per comma-separated range, in the
 * default storage location, named after the source and the range (for example "report_2-3.pdf").
 */
public class SplitPDFUtils {

    private final Activity mContext;

    public SplitPDFUtils(Activity context) {
        this.mContext = context;
    }

    /**
     * Returns the paths of the written files. Page numbers are 1-based. A range that is malformed
     * or outside the document gives no file; when no file is written, the invalid-entry snackbar
     * is shown.
     */
    public ArrayList<String> splitPDFByConfig(String path, String splitDetail) {
        ArrayList<String> outputPaths = new ArrayList<>();
        String folder = StringUtils.getInstance().getDefaultStorageLocation();
        String name = new File(path).getName();
        if (name.toLowerCase().endsWith(".pdf")) {
            name = name.substring(0, name.length() - 4);
        }
        try (PDDocument document = PDDocument.load(new File(path))) {
            for (String range : splitDetail.replace(" ", "").split(",")) {
                int[] pages = parseRange(range, document.getNumberOfPages());
                if (pages == null) {
                    continue;
                }
                String outputPath = folder + name + "_" + range + ".pdf";
                try (PDDocument outDocument = new PDDocument()) {
                    for (int page = pages[0]; page <= pages[1]; page++) {
                        outDocument.importPage(document.getPage(page - 1));
                    }
                    outDocument.save(outputPath);
                }
                outputPaths.add(outputPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (outputPaths.isEmpty()) {
            StringUtils.getInstance().showSnackbar(mContext, R.string.invalid_entry);
        }
        return outputPaths;
    }

    /**
     * "n" gives {n, n} and "a-b" gives {a, b}; null when the text is not a range of pages 1 to
     * pageCount with a not after b.
     */
    private int[] parseRange(String range, int pageCount) {
        String[] ends = range.split("-", -1);
        if (ends.length > 2) {
            return null;
        }
        try {
            int from = Integer.parseInt(ends[0]);
            int to = Integer.parseInt(ends[ends.length - 1]);
            if (from < 1 || to > pageCount || from > to) {
                return null;
            }
            return new int[]{from, to};
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
