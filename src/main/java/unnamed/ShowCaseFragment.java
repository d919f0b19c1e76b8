/*
 * Builds one page of the first-run intro from a title passed in its arguments. The title's
 * position in ShowCasePager.getTitles() picks the matching text from the showcase_texts array.
 * Only on the last page is a start button shown. Pressing it records the intro as seen, opens the
 * language picker and closes the hosting activity.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import id.go.synoza.jogjaistimewa.PilihBahasaActivity;
import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.showcase.ShowCasePager;

import java.util.Arrays;

/**
 * One page of the first-run intro (ShowCasePager): its title and text. The last page, "Finish",
 * marks the intro as seen (the "heroes" preference) and goes on to the language picker.
 */
public class ShowCaseFragment extends Fragment {

    /**
     * Keeps the title in the arguments Bundle, so a fragment the system recreates still gets it.
     */
    public static ShowCaseFragment newInstance(String title) {
        ShowCaseFragment fragment = new ShowCaseFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_case, container, false);
        String title = getArguments().getString("title");
        String[] texts = getResources().getStringArray(R.array.showcase_texts);
        String[] pages = ShowCasePager.getTitles();
        // The title must equal an entry of getTitles() exactly. An unknown title gives -1, which
        // means empty text and a hidden button. The texts array is read at the same index, so its
        // order must follow the titles.
        int page = Arrays.asList(pages).indexOf(title);

        ((TextView) view.findViewById(R.id.showcase_title)).setText(title);
        ((TextView) view.findViewById(R.id.showcase_text)).setText(page >= 0 ? texts[page] : "");

        Button startButton = view.findViewById(R.id.showcase_start);
        startButton.setVisibility(page == pages.length - 1 ? View.VISIBLE : View.GONE);
        startButton.setOnClickListener(v -> {
            // The value "1" under "heroes" marks the intro as seen. finish() then takes the intro
            // off the back stack, so Back does not return to it.
            AppUtils.saveStringToPrefs(getActivity(), "heroes", "1");
            startActivity(new Intent(getActivity(), PilihBahasaActivity.class));
            getActivity().finish();
        });
        return view;
    }
}
