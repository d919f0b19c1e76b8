package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.membership.MemberLoginActivity;
import id.go.synoza.jogjaistimewa.membership.RegisterMemberActivity;

/**
 * The profile tab for a visitor who has not signed in: a note and the ways to sign in or register.
 */
public class GuestFragment extends Fragment {

    public GuestFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guest, container, false);
        view.findViewById(R.id.guest_login).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), MemberLoginActivity.class)));
        view.findViewById(R.id.guest_register).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), RegisterMemberActivity.class)));
        return view;
    }
}
