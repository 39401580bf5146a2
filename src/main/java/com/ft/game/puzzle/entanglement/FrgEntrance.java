/*
 * Shows the entrance screen and forwards taps on its four buttons to the hosting activity, passing
 * each button's view id through Communicator.
 */
package com.ft.game.puzzle.entanglement;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class FrgEntrance extends Fragment {
    View view;
    Communicator mCallback;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.entrance, container, false);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (Communicator) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement Communicator");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Buttons are looked up through the activity once it has been created. Each click passes
        // that button's own id to mCallback, so the activity tells the actions apart by id.
        getActivity().findViewById(R.id.btnNewGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.actionPerformed(R.id.btnNewGame);
            }
        });
        getActivity().findViewById(R.id.btnTutorial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.actionPerformed(R.id.btnTutorial);
            }
        });
        getActivity().findViewById(R.id.btnLeaderboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.actionPerformed(R.id.btnLeaderboard);
            }
        });
        getActivity().findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.actionPerformed(R.id.btnShare);
            }
        });
    }



    private void updateUI(MainActivity activity) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
