package com.intuit.sdp.category;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Html.ImageGetter that returns an empty URLDrawable at once and fills it in once the image has
 * been downloaded in the background.
 */
public class URLImageParser implements Html.ImageGetter {
    Context context;
    View container;

    /***
     * Construct the URLImageParser which will execute AsyncTask and refresh the container
     */
    public URLImageParser(View container, Context context) {
        this.context = context;
        this.container = container;
    }

    @Override
    public Drawable getDrawable(String source) {
        URLDrawable urlDrawable = new URLDrawable();
        // Each image tag starts its own download task; the returned placeholder is drawn empty
        // until onPostExecute assigns it.
        new ImageGetterAsyncTask(urlDrawable).execute(source);
        return urlDrawable;
    }

    public class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable> {
        URLDrawable urlDrawable;

        public ImageGetterAsyncTask(URLDrawable d) {
            this.urlDrawable = d;
        }

        @Override
        protected Drawable doInBackground(String... params) {
            String source = params[0];
            return fetchDrawable(source);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            try {
                // A failed download leaves the placeholder empty and its bounds unchanged.
                if (urlDrawable == null || result == null)
                    return;

                urlDrawable.setBounds(0, 0, result.getIntrinsicWidth(), result.getIntrinsicHeight());
                urlDrawable.drawable = result;
                // Setting a TextView's text again lays it out anew, so the image gets its room;
                // invalidating the container makes it redraw with the newly assigned drawable.
                if (container instanceof TextView) {
                    ((TextView) container).setText(((TextView) container).getText());
                }
                URLImageParser.this.container.invalidate();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /***
         * Get the Drawable from URL
         */
        public Drawable fetchDrawable(String urlString) {
            try (InputStream stream = fetch(urlString)) {
                // A null stream from fetch or an undecodable image throws here and is reported as
                // null by the catch below; the stream is closed either way.
                Drawable drawable = Drawable.createFromStream(stream, "src");
                // The bounds are the image's own size, as the placeholder's are.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            } catch (Exception e) {
                return null;
            }
        }

        private InputStream fetch(String urlString) throws IOException {
            HttpResponse response;
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpGet request = new HttpGet(urlString);
                response = httpClient.execute(request);
            } catch (Exception e) {
                // Any request failure returns null, which fetchDrawable then turns into a null
                // drawable.
                return null;
            }
            return response.getEntity().getContent();
        }

    }
}
