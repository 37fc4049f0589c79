/*
 * Builds the drawer's list of five blank rows, and turns a tap on any row into a call to the
 * registered FragmentDrawerListener with that row's adapter position, then closes the drawer. The
 * host activity wires it in two steps. setDrawerListener supplies the receiver. setUp, called once
 * the activity's layout holds the fragment, supplies the DrawerLayout, the view to close and the
 * toolbar toggle. A tap before either step still works but skips the missing part: no callback
 * without a listener, no closing without a drawer layout.
 */
package com.intuit.sdp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gujjuhindi.motivation.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigation drawer: Home, Share, Rate, About and Language. The tapped row's position goes to the
 * FragmentDrawerListener.
 */
public class FragmentDrawer extends Fragment {

    /**
     * Fixes the row count. Positions 0 to 4 follow the drawer's order, Home to Language, so the
     * position passed on is the only thing that tells the rows apart.
     */
    private static final int ITEM_COUNT = 5;
    private RecyclerView recyclerView;
    private DrawerLayout mDrawerLayout;
    private View containerView;
    private FragmentDrawerListener drawerListener;

    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        recyclerView = layout.findViewById(R.id.drawerList);
        List<NavDrawerItem> data = new ArrayList<>();
        for (int i = 0; i < ITEM_COUNT; i++) {
            data.add(new NavDrawerItem());
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new NavigationDrawerAdapter(getActivity(), data));
        // The adapter sets no listener on its rows, so each row gets one when it is attached.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Setting the listener on every attach replaces any earlier one, so a row that is
                // recycled and attached again still fires once per tap.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (drawerListener != null) {
                            drawerListener.onDrawerItemSelected(view, recyclerView.getChildAdapterPosition(view));
                        }
                        if (mDrawerLayout != null) {
                            mDrawerLayout.closeDrawer(containerView);
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        return layout;
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // getActivity().findViewById only finds the view once the activity's layout is set, so
        // setUp must come after setContentView.
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        final ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(drawerToggle);
        // syncState is posted rather than called here, so it runs after the drawer layout has
        // settled and the toolbar icon matches whether the drawer is open.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }
}
