// Stand-in for es.voghdev PdfViewPager's FileUtil: file names for downloaded documents.
package es.voghdev.pdfviewpager.library.util;

public class FileUtil {

    /**
     * The last segment of the URL's path, e.g. "http://host/docs/job.pdf?x=1" gives "job.pdf".
     */
    public static String extractFileNameFromURL(String url) {
        String path = url.split("[?#]")[0];
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
