package unnamed;

import android.content.Intent;
import android.os.Bundle;

import id.go.synoza.jogjaistimewa.aspirasi.AspirasiMenuActivity;
import id.go.synoza.jogjaistimewa.aspirasi.AspirasiReportActivity;
import id.go.synoza.jogjaistimewa.membership.MemberLoginActivity;

/**
 * A tap on a topic of the complaint menu: opens the complaint form for that topic for a
 * logged-in member, and the login screen otherwise (as AspirasiKategoriActivity does).
 */
public class KategoriMenuClickListener {

    public final AspirasiMenuActivity activity;

    public KategoriMenuClickListener(AspirasiMenuActivity activity) {
        this.activity = activity;
    }

    public void onKategoriClick(Kategori category) {
        Bundle bundle = new Bundle();
        bundle.putInt("idCat", category.getId());
        bundle.putString("cat", category.getName());
        bundle.putParcelable("img", activity.imageUri);
        if (AppUtils.getBooleanFromPrefs(activity, "islogin")) {
            activity.startActivity(new Intent(activity, AspirasiReportActivity.class).putExtras(bundle));
        } else {
            activity.startActivity(new Intent(activity, MemberLoginActivity.class).putExtra("fromElapor", "StateElapor"));
        }
    }
}
