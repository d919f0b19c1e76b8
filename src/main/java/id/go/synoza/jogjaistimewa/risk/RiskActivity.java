/*
 * Hosts the risk assessment screen: onCreate inflates the layout and, on a fresh start, adds one
 * RiskAssessmentFragment to the container, tagged with its simple class name.
 */
package id.go.synoza.jogjaistimewa.risk;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import id.go.synoza.jogjaistimewa.R;

import unnamed.RiskAssessmentFragment;
import androidx.fragment.app.FragmentTransaction;

public class RiskActivity extends AppCompatActivity {
    public String fragmentTag;

    /**
     * Returns false for a null fragment; otherwise commits an add into fl_container and returns
     * true.
     */
    public final boolean addFragment(Fragment fragment, String tag) {
        if (fragment == null) {
            return false;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_container, fragment, tag);
        transaction.commit();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_risk);
        fragmentTag = RiskAssessmentFragment.class.getSimpleName();
        // On recreation the fragment manager restores the earlier fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            addFragment(new RiskAssessmentFragment(), fragmentTag);
        }
    }
}
