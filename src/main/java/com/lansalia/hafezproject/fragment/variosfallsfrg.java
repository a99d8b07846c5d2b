/*
 * Shows a menu of fortune tests in which each of six rows opens its own fragment. A tap on a row
 * calls MainActivity.presentFragment with a new fragment instance and logs an analytics event for
 * that choice. The shared toolbar shows a back arrow that pops this fragment, and the settings
 * button is hidden. All rows are looked up in onCreateView before their listeners are attached.
 */
package com.lansalia.hafezproject.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lansalia.hafezproject.MainActivity;
import com.lansalia.hafezproject.R;
import com.lansalia.hafezproject.fragment.tab.BaseTabFragment;
import com.lansalia.hafezproject.fragment.tab.MenuFragment;
import com.lansalia.hafezproject.helper.analytics.Analytics;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link variosfallsfrg#newInstance} factory method to
 * create an instance of this fragment.
 */
public class variosfallsfrg extends BaseTabFragment {


    /**
     * Bundle keys written by newInstance and read back into mParam1 and mParam2 in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    ImageView Searchbtn, Settingsbtn;
    /**
     * Clickable rows of fragment_variosfaalsfrg, each wired to one test fragment in onCreateView.
     */
    LinearLayout marriegeestekhare,kidelike,abjadfaal,birthmonthfaal,birthyearfaal,anbiafaal;

    public variosfallsfrg() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment variosfallsfrg.
     */
    public static variosfallsfrg newInstance(String param1, String param2) {
        variosfallsfrg fragment = new variosfallsfrg();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_variosfaalsfrg, container, false);
        // These lookups must run before the listeners below, which dereference every field.
        Searchbtn = view.findViewById(R.id.searchbtn);
        Settingsbtn = view.findViewById(R.id.settingbtn);
        marriegeestekhare = view.findViewById(R.id.marriegeestekhare);
        kidelike = view.findViewById(R.id.kidelike);
        abjadfaal = view.findViewById(R.id.abjadfaal);
        birthmonthfaal = view.findViewById(R.id.birthmonthfaal);
        birthyearfaal  = view.findViewById(R.id.birthyearfaal);
        anbiafaal = view.findViewById(R.id.anbiafaal);
        // The settings button is hidden, so its MenuFragment listener has no visible target.
        Settingsbtn.setVisibility(View.GONE);
        Searchbtn.setImageResource(R.drawable.ic_back);
        Searchbtn.setRotation(180);

        // The back arrow removes this fragment and returns to the previous screen.
        Searchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragmentPopBackStack();

            }
        });
        Settingsbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).presentFragment(new MenuFragment(), true);

            }
        });
        // Opens MarryEstekharehFragment, passing true to presentFragment as every row here does.
        marriegeestekhare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).presentFragment(new MarryEstekharehFragment(), true);
                Analytics.event("event", "click marrieg estyekhare test ", "click marrieg estyekhare  test ");

            }
        });
        // The anbiafaal row opens kideLikeFragment.
        anbiafaal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).presentFragment(new kideLikeFragment(), true);
                Analytics.event("event", "click anbia faal test ", "click anbia faal test ");

            }
        });
        // The birth month row opens MaheTavalodEstekhFragment.
        birthmonthfaal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).presentFragment(new MaheTavalodEstekhFragment(), true);
                Analytics.event("event", "click mahe tavalod faal test ", "click mahe tavalod faal test ");

            }
        });
        // The abjad row opens AbjadFalFragment.
        abjadfaal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).presentFragment(new AbjadFalFragment(), true);
                Analytics.event("event", "click  Abjad faal test ", "click Abjad faal test ");

            }
        });
        // The birth year row opens BirthYearFalFragment.
        birthyearfaal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).presentFragment(new BirthYearFalFragment(), true);
                Analytics.event("event", "click  Birth Year faal test ", "click Birth Year faal test ");

            }
        });
        // The kidelike row opens kideimage_testFragment.
        kidelike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).presentFragment(new kideimage_testFragment(), true);
                Analytics.event("event", "click  Kide Like test ", "click  Kide Like test ");

            }
        });
        return view;
    }

    /**
     * Shows a short toast message.
     */
    private void ShowCommingSoon()
    {
        Toast.makeText(getContext(),"بزودی . . . ",Toast.LENGTH_SHORT).show();
    }
}
