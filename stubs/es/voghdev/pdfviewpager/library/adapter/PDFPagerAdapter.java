// Stand-in for es.voghdev PdfViewPager's PDFPagerAdapter: one page per PDF page, drawn with
// android.graphics.pdf.PdfRenderer at the screen's width, in a vertical scroll view.
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import java.io.File;
import java.io.IOException;

/**
 * Opens the cache file with PdfRenderer once, then draws each page the pager asks for into a white
 * bitmap at screen width, with its height in proportion, and shows it in a scrolling ImageView; an
 * unopenable file leaves getCount at 0, and close() releases the renderer.
 */
public class PDFPagerAdapter extends PagerAdapter {
    private final Context context;
    private ParcelFileDescriptor fileDescriptor;
    private PdfRenderer renderer;

    /**
     * @param fileName a file in the cache directory (where RemotePDFViewPager stores downloads). A
     *                 file that cannot be opened as a PDF gives no pages.
     */
    public PDFPagerAdapter(Context context, String fileName) {
        this.context = context;
        try {
            fileDescriptor = ParcelFileDescriptor.open(new File(context.getCacheDir(), fileName), ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(fileDescriptor);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return renderer != null ? renderer.getPageCount() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PdfRenderer.Page page = renderer.openPage(position);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        page.close();

        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(bitmap);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(scrollView);
        return scrollView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Releases the renderer and the file. */
    public void close() {
        try {
            if (renderer != null) {
                renderer.close();
            }
            if (fileDescriptor != null) {
                fileDescriptor.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
