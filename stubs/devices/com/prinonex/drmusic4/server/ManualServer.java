// A stand-in for the manual server: serves ems/manual.xml (Date, Filename, Url) and the PDF it names,
// on this machine (127.0.0.1, a free port).
package com.prinonex.drmusic4.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class ManualServer {

    private final HttpServer server;

    /** Offers the manual "filename" of the given date with the given number of pages. */
    public ManualServer(String date, String filename, int pages) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String xml = "<Manual><Date>" + date + "</Date><Filename>" + filename + "</Filename><Url>"
                + url() + "</Url></Manual>";
        serve("/ems/manual.xml", xml.getBytes(StandardCharsets.UTF_8));
        serve("/ems/" + filename, pdf(pages));
        server.start();
    }

    /** The base address for the app's manual server setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ems/";
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(String path, byte[] body) {
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    /** A minimal PDF with the given number of empty pages. */
    public static byte[] pdf(int pages) {
        StringBuilder kids = new StringBuilder();
        StringBuilder objects = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(3 + i).append(" 0 R ");
            objects.append(3 + i).append(" 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] >> endobj\n");
        }
        return ("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n2 0 obj << /Type /Pages /Kids ["
                + kids + "] /Count " + pages + " >> endobj\n" + objects + "trailer << /Root 1 0 R >>\n%%EOF\n")
                .getBytes(StandardCharsets.ISO_8859_1);
    }
}
