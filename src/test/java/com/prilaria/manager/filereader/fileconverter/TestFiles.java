/*
 * Static helpers that write sample documents with pdfbox-android, Apache POI, Android bitmaps and
 * plain file writes. Each helper writes to the given file and returns that same file, so a call
 * can sit inline where a File is needed. Nothing is shared between calls: each opens and closes
 * its own document or stream with try-with-resources, so a failure still releases them.
 */
package com.prilaria.manager.filereader.fileconverter;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;

import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

/** Makes the documents that the tests open: PDFs, Office files, text files and images. */
public final class TestFiles {
    /**
     * The private constructor means the class is used only through its static methods.
     */
    private TestFiles() {
    }

    /** A PDF of blank white pages. */
    public static File pdf(File file, int pages) throws IOException {
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                // Each page is 200 by 200 points; pages of 0 saves a document with no pages.
                doc.addPage(new PDPage(new PDRectangle(200, 200)));
            }
            doc.save(file);
        }
        return file;
    }

    /** A one-page PDF holding a large image of noise, which compresses well as JPEG. */
    public static File imagePdf(File file) throws IOException {
        // The fixed seed 1 gives the same noise on every run, so the file's size is the same from
        // run to run.
        Random random = new Random(1);
        Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 600; y++) {
            for (int x = 0; x < 600; x++) {
                // A 600 by 600 image gets three random draws per pixel, taken row by row, which
                // keeps the sequence tied to the seed.
                bitmap.setPixel(x, y, Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            }
        }
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage(new PDRectangle(600, 600));
            doc.addPage(page);
            // LosslessFactory keeps every noisy pixel, so the stored image stays large until
            // something recompresses it.
            PDImageXObject image = LosslessFactory.createFromImage(doc, bitmap);
            try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                // At the origin, drawImage uses the image's own 600 by 600 size, which exactly
                // fills the 600 by 600 page.
                content.drawImage(image, 0, 0);
            }
            doc.save(file);
        }
        return file;
    }

    /** An image file of one colour. */
    public static File png(File file, int color) throws IOException {
        // Every image is a fixed 40 by 30 pixels; only the colour varies.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static File text(File file, String text) throws IOException {
        // Files.write creates the file or truncates an existing one, then writes the text as UTF-8
        // bytes.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    public static File docx(File file, String text) throws IOException {
        // The stream is closed before the document, and the document is written while both are
        // still open.
        try (XWPFDocument doc = new XWPFDocument(); OutputStream out = new FileOutputStream(file)) {
            doc.createParagraph().createRun().setText(text);
            doc.write(out);
        }
        return file;
    }

    /** A workbook with one row: a text cell and a number cell. */
    public static File xlsx(File file, String text, double number) throws IOException {
        try (XSSFWorkbook book = new XSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
            // Holds one sheet named Sheet1 with only row 0; for example, xlsx(f, "Rent", 500) puts
            // Rent in A1 and the number 500 in B1.
            XSSFRow row = book.createSheet("Sheet1").createRow(0);
            row.createCell(0).setCellValue(text);
            row.createCell(1).setCellValue(number);
            book.write(out);
        }
        return file;
    }

    public static File pptx(File file, String text) throws IOException {
        try (XMLSlideShow show = new XMLSlideShow(); OutputStream out = new FileOutputStream(file)) {
            // Holds one slide with one text box holding the given text.
            show.createSlide().createTextBox().setText(text);
            show.write(out);
        }
        return file;
    }
}
