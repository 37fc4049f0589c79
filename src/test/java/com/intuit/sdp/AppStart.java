/*
 * Finds the launcher activity from the manifest rather than naming it, and waits until it
 * finishes. It then opens MainActivity with the intent the launcher started and lists each grid
 * row by position.
 */
package com.intuit.sdp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gujjuhindi.motivation.R;
import com.intuit.sdp.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as a phone does (README): Robolectric creates the launcher activity with the stub
 * server up, then this prints what the main screen shows. Not part of the test suite.
 */
public class AppStart extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // buildActivity needs an Activity class, so the manifest's class name is loaded and cast.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        waitFor(splash::isFinishing);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup().get();
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        StringBuilder screen = new StringBuilder("Main screen: " + MainActivity.txtTitle.getText() + "\n");
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = grid.getAdapter();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            // Each row is created and bound directly from the adapter, so rows outside the visible
            // grid are listed too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
            // A row without txtMenu is printed as [ad]. The format pads the position to two
            // places, giving for example " 3  Name".
            View name = holder.itemView.findViewById(R.id.txtMenu);
            screen.append(String.format("%2d  %s%n", position, name == null ? "[ad]" : ((TextView) name).getText()));
        }
        System.out.print(screen);
    }
}
