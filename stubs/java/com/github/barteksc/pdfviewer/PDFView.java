// A stand-in for AndroidPdfViewer's PDFView (its Pdfium renderer is native and cannot run on the JVM):
// it reads the PDF, counts its pages and calls the load and page listeners; it draws nothing.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(() -> getContext().getAssets().open(assetName));
    }

    public Configurator fromFile(File file) {
        return new Configurator(() -> new FileInputStream(file));
    }

    public PdfDocument.Meta getDocumentMeta() {
        // Always returns an empty Meta, unlike the library's PDFView, which gives the metadata of
        // the loaded document.
        return new PdfDocument.Meta();
    }

    /** The stand-in reads no outline. */
    public List<PdfDocument.Bookmark> getTableOfContents() {
        return new ArrayList<>();
    }

    interface Source {
        InputStream open() throws IOException;
    }

    public class Configurator {
        private final Source source;
        private int defaultPage;
        private OnPageChangeListener onPageChangeListener;
        private OnLoadCompleteListener onLoadCompleteListener;

        Configurator(Source source) {
            this.source = source;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        /**
         * Swipe, orientation, annotation and scroll-handle settings are ignored here; the library
         * applies them to scrolling and drawing.
         */
        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        /** A file that is no PDF (or can't be read) is logged and nothing is shown. */
        public void load() {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Reads the whole file on the calling thread before any listener runs, unlike the
            // library, which decodes the document in the background.
            try (InputStream in = source.open()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
            } catch (IOException e) {
                Log.e("PDFView", "load error", e);
                return;
            }
            String text = new String(bytes.toByteArray(), java.nio.charset.StandardCharsets.ISO_8859_1);
            Matcher m = PAGE.matcher(text);
            int pages = 0;
            while (m.find()) pages++;
            if (!text.startsWith("%PDF") || pages == 0) {
                Log.e("PDFView", "not a PDF");
                return;
            }
            int page = Math.min(Math.max(defaultPage, 0), pages - 1);
            if (onLoadCompleteListener != null) onLoadCompleteListener.loadComplete(pages);
            if (onPageChangeListener != null) onPageChangeListener.onPageChanged(page, pages);
        }
    }
}
