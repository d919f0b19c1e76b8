package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import id.go.synoza.jogjaistimewa.R;

/**
 * The membership popup of the profile screen: the signed-in member's stored name, username,
 * email and member id. It shows itself when made; show() opens it again.
 */
public class MemberPopup extends Dialog {

    public MemberPopup(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_member);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.member_close).setOnClickListener(v -> dismiss());
        show();
    }

    @Override
    public void show() {
        Context context = getContext();
        ((TextView) findViewById(R.id.member_name)).setText(AppUtils.getStringFromPrefs(context, "member_name"));
        ((TextView) findViewById(R.id.member_username)).setText(AppUtils.getStringFromPrefs(context, "member_username"));
        ((TextView) findViewById(R.id.member_email)).setText(AppUtils.getStringFromPrefs(context, "member_email"));
        ((TextView) findViewById(R.id.member_id)).setText(AppUtils.getStringFromPrefs(context, "member_id"));
        super.show();
    }
}
