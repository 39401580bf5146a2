/*
 * Places the shared snow game view inside the game layout, with the fragment retained across
 * configuration changes.
 */
package com.ft.game.puzzle.entanglement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

public class FrgGameSnow extends Fragment {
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
        game =  GameViewSnow.getInstance(getActivity());
        // getInstance can return a view still attached to a previous layout, and addView needs a
        // child without a parent, so the old parent releases it first.
        if (game.getParent() != null) {
            ((ViewGroup) game.getParent()).removeView(game);
        }
        surroundingLayout.addView(game);
        return surroundingLayout;
    }

}
