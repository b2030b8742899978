/*
 * Help screen that picks one of three background colours at random each time its view is built and
 * wires three text views to actions. The rate text opens a VIEW intent for the URI held in
 * R.string.app_id, and the recommend and share texts both hand the context to
 * OnShare.OnClickShare.
 */
package com.solnefen;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.Random;

public class HelpFragment extends Fragment {
    private final Random random = new Random();

    public HelpFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        requireActivity().setTitle(getString(R.string.action_settings));

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_help, container, false);
        // nextInt(3) returns 0, 1 or 2, so exactly one of the three checks below matches.
        final int number = random.nextInt(3);
        FrameLayout rBg = rootView.findViewById(R.id.rBg);

        if (number==0) {

            rBg.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.red));

        }
        if (number==1) {

            rBg.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.violet));

        }
        if (number==2) {

            rBg.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.yellow));

        }

        TextView textViewRate = rootView.findViewById(R.id.textViewRate);
        TextView textViewRecomend = rootView.findViewById(R.id.textViewRecomend);
        TextView textViewShare = rootView.findViewById(R.id.textViewShare);

        textViewRate.setOnClickListener(v -> {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // No handler for a missing viewing app is set up, so startActivity throws
            // ActivityNotFoundException if nothing can open this URI.
            intent.setData(Uri.parse(""+getString(R.string.app_id)));
            startActivity(intent);


        });


        // This listener and the share listener below do the same thing, each through a new OnShare
        // instance.
        textViewRecomend.setOnClickListener(v -> {

            OnShare onShare = new OnShare();
            onShare.OnClickShare(requireContext());

        });

        textViewShare.setOnClickListener(v -> {

            OnShare onShare = new OnShare();
            onShare.OnClickShare(requireContext());

        });




        return rootView;
    }

}
