package com.intuit.sdp.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Rect;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.intuit.sdp.AppTest;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Native graphics, so that BitmapFactory decodes the served bytes as a phone does (and rejects a non-image). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class URLImageParserTest extends AppTest {

    private static URLDrawable image(URLImageParser parser, String src) {
        Spanned html = Html.fromHtml("<img src=\"" + src + "\">", Html.FROM_HTML_MODE_LEGACY, parser, null);
        return (URLDrawable) html.getSpans(0, html.length(), ImageSpan.class)[0].getDrawable();
    }

    @Test
    public void returnsAnEmptyDrawableAndFillsItWhenTheImageHasDownloaded() {
        URLImageParser parser = new URLImageParser(new TextView(app), app);
        URLDrawable missing = image(parser, "https://server.example/images/missing.png");
        URLDrawable circle = image(parser, "https://server.example/images/circle.png");
        assertNull(circle.drawable);

        // AsyncTask.execute runs the downloads one after another, so the 404 has been handled by then.
        waitFor(() -> circle.drawable != null);
        assertEquals(new Rect(0, 0, 48, 48), circle.getBounds());
        assertNull(missing.drawable);
    }
}
