/*
 * Checks AboutActivity against the content server. On success it expects the English text and
 * header. On a failing reply, a lost server or a silent one, it expects a toast and no open
 * dialog. It also checks that the progress dialog closes when the screen is left early.
 */
package com.intuit.sdp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.gujjuhindi.motivation.R;
import com.intuit.sdp.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;

public class AboutActivityTest extends AppTest {

    @Test
    public void showsTheServersTextForTheCurrentLanguage() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView message = about.findViewById(R.id.txtMessage);
        waitFor(() -> message.getText().toString().contains("Motivation brings short motivational thoughts in English"));

        assertEquals("About Us", ((TextView) about.findViewById(R.id.txtHeader)).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failAndNetworkErrorAreToasted() {
        withUnregisteredApp(() -> {
            AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
            // The unregistered reply leaves the message empty and shows the fail toast instead.
            waitFor(() -> "Nothing to display..!".equals(toast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("", ((TextView) about.findViewById(R.id.txtMessage)).getText().toString());
        });

        withServerDown(() -> {
            Robolectric.buildActivity(AboutActivity.class).setup();
            // A refused connection toasts a different text than a fail reply.
            waitFor(() -> "Internal Server Error...!".equals(toast()));
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aServerThatNeverAnswersTimesOut() {
        withServerDown(() -> {
            // Takes the connection and says nothing.
            try (ServerSocket silent = new ServerSocket(443, 50, InetAddress.getByName("127.0.0.1"))) {
                Robolectric.buildActivity(AboutActivity.class).setup();
                waitFor(() -> "Internal Server Error...!".equals(toast()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leavingBeforeTheAnswerClosesTheDialog() {
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog is up right after setup because the answer has not been processed
        // yet.
        assertTrue(progress.isShowing());

        about.pause().stop().destroy();
        assertFalse(progress.isShowing());
    }
}
