/*
 * Hosts the shared hex game view inside the game layout and keeps the fragment across
 * configuration changes through setRetainInstance.
 */
package com.ft.game.puzzle.entanglement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

public class FrgGameHex extends Fragment {
    View game;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LinearLayout surroundingLayout = (LinearLayout) inflater.inflate(R.layout.game, container, false);
        game =  GameViewHex.getInstance(getActivity());
        // getInstance can return a view still attached to an earlier layout, and a view can have
        // only one parent, so it is detached before addView.
        if (game.getParent() != null) {
            ((ViewGroup) game.getParent()).removeView(game);
        }
        surroundingLayout.addView(game);
        return surroundingLayout;
    }
}
