// A stand-in for AndroidPdfViewer's OnPageChangeListener (the native PDF renderer cannot run on the JVM).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
