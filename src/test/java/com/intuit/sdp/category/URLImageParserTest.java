/*
 * Checks URLImageParser as the image getter for Html.fromHtml. It hands back an empty URLDrawable
 * at once and fills in its inner drawable when the download ends. The TextView is then laid out
 * again with room for the image, while a failed download leaves its drawable empty.
 */
package com.intuit.sdp.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.intuit.sdp.AppTest;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Native graphics, so that BitmapFactory decodes the served bytes as a phone does (and rejects a non-image). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class URLImageParserTest extends AppTest {

    /**
     * Html wraps whatever the parser returns in an ImageSpan, so the first span's drawable is the
     * parser's own result. The cast fails if the parser returned any other type.
     */
    private static URLDrawable image(URLImageParser parser, String src) {
        Spanned html = Html.fromHtml("<img src=\"" + src + "\">", Html.FROM_HTML_MODE_LEGACY, parser, null);
        return (URLDrawable) html.getSpans(0, html.length(), ImageSpan.class)[0].getDrawable();
    }

    /**
     * The width is fixed at 1080 and the height is left unbounded, so the layout height follows
     * the current bounds of the image drawables.
     */
    private static TextView layOut(TextView text) {
        text.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        text.layout(0, 0, 1080, text.getMeasuredHeight());
        return text;
    }

    @Test
    public void returnsAnEmptyDrawableAndFillsItWhenTheImageHasDownloaded() {
        TextView text = new TextView(app);
        text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        URLImageParser parser = new URLImageParser(text, app);
        // The missing image is requested first, so the existing comment below can count on its 404
        // having been handled before the circle arrives.
        URLDrawable missing = image(parser, "https://server.example/images/missing.png");
        URLDrawable circle = image(parser, "https://server.example/images/circle.png");
        assertNull(circle.drawable);
        text.setText(Html.fromHtml("<img src=\"https://server.example/images/square.png\">", Html.FROM_HTML_MODE_LEGACY, parser, null));
        layOut(text);
        // Before any download, the empty drawable leaves the line shorter than the 48 px image.
        assertTrue(text.getLayout().getHeight() < 48);

        // AsyncTask.execute runs the downloads one after another, so the 404 has been handled by then.
        waitFor(() -> circle.drawable != null);
        assertEquals(new Rect(0, 0, 48, 48), circle.getBounds());
        // The inner drawable shares the outer bounds, so drawing the wrapper fills exactly the
        // span's area.
        assertEquals(circle.getBounds(), circle.drawable.getBounds());
        assertNull(missing.drawable);
        // The text is laid out anew with room for the downloaded image.
        waitFor(() -> layOut(text).getLayout().getHeight() >= 48);
    }
}
