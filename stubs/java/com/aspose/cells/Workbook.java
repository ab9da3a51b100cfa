/*
 * Stand-in for Aspose.Cells' Workbook (com.aspose.cells, not served by the package registries
 * here): reads a spreadsheet with Apache POI and saves it as a PDF (format 13) with
 * pdfbox-android, one line of text per row, its cells as Excel shows them.
 */
package com.aspose.cells;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.font.PDFont;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Workbook {
    /** The save format number of PDF, the only one written here. */
    private static final int SAVE_FORMAT_PDF = 13;

    private static final PDFont FONT = PDType1Font.HELVETICA;
    private static final float FONT_SIZE = 10;
    private static final float LEADING = 14;
    private static final float MARGIN = 40;

    /** Each sheet's name, then its rows, one line each. */
    private final List<String> lines = new ArrayList<>();

    /**
     * Reads every cell of every sheet at once; the file is closed before this returns.
     */
    public Workbook(String fileName) throws Exception {
        try (org.apache.poi.ss.usermodel.Workbook workbook = WorkbookFactory.create(new File(fileName))) {
            DataFormatter formatter = new DataFormatter();
            FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
            for (Sheet sheet : workbook) {
                lines.add(sheet.getSheetName());
                for (Row row : sheet) {
                    StringBuilder line = new StringBuilder();
                    for (Cell cell : row) {
                        if (line.length() > 0) {
                            line.append("    ");
                        }
                        line.append(formatter.formatCellValue(cell, evaluator));
                    }
                    lines.add(line.toString());
                }
                lines.add("");
            }
        }
    }

    /**
     * Writes the lines to fileName as it is given (no extension is added), starting a new page
     * when one is full and wrapping a line wider than the page.
     */
    public void save(String fileName, int saveFormat) throws Exception {
        if (saveFormat != SAVE_FORMAT_PDF) {
            throw new IllegalArgumentException("Only PDF (" + SAVE_FORMAT_PDF + ") is written here, not " + saveFormat);
        }
        try (PDDocument document = new PDDocument()) {
            PDRectangle pageSize = PDRectangle.A4;
            float width = pageSize.getWidth() - 2 * MARGIN;
            PDPageContentStream stream = null;
            float y = 0;
            for (String line : lines) {
                for (String part : wrap(printable(line), width)) {
                    if (stream == null || y < MARGIN) {
                        if (stream != null) {
                            stream.endText();
                            stream.close();
                        }
                        PDPage page = new PDPage(pageSize);
                        document.addPage(page);
                        stream = new PDPageContentStream(document, page);
                        stream.beginText();
                        stream.setFont(FONT, FONT_SIZE);
                        y = pageSize.getHeight() - MARGIN;
                        stream.newLineAtOffset(MARGIN, y);
                    } else {
                        stream.newLineAtOffset(0, -LEADING);
                    }
                    stream.showText(part);
                    y -= LEADING;
                }
            }
            if (stream != null) {
                stream.endText();
                stream.close();
            }
            document.save(new File(fileName));
        }
    }

    /** Replaces each character that the font cannot draw with '?'. */
    private static String printable(String text) throws IOException {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            String character = new String(Character.toChars(text.codePointAt(i)));
            try {
                FONT.encode(character);
                result.append(character);
            } catch (IllegalArgumentException e) {
                result.append('?');
            }
            i += character.length();
        }
        return result.toString();
    }

    /** Splits text into parts no wider than width; an empty text gives one empty part. */
    private static List<String> wrap(String text, float width) throws IOException {
        List<String> parts = new ArrayList<>();
        int start = 0;
        do {
            int end = text.length();
            while (end > start + 1 && FONT.getStringWidth(text.substring(start, end)) / 1000 * FONT_SIZE > width) {
                end--;
            }
            parts.add(text.substring(start, end));
            start = end;
        } while (start < text.length());
        return parts;
    }
}
