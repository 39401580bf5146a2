/*
 * Wraps a newly built map-chooser game view in the game layout, with the fragment retained across
 * configuration changes.
 */
package com.ft.game.puzzle.entanglement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

public class FrgGameModeChooser extends Fragment {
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
        // Each onCreateView builds a fresh GameViewChooseMap, so the view object from an earlier
        // call is not reused.
        game =  new GameViewChooseMap(getActivity());
        if (game.getParent() != null) {
            ((ViewGroup) game.getParent()).removeView(game);
        }
        surroundingLayout.addView(game);
        return surroundingLayout;
    }
}
