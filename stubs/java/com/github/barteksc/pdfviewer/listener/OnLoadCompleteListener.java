// A stand-in for AndroidPdfViewer's OnLoadCompleteListener (the native PDF renderer cannot run on the JVM).
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
