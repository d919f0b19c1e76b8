/*
 * A bottom-anchored account dialog built from dialog_forgot_pass. Its "forgot password" row opens
 * ForgotPassActivity, and its feature row only shows a short toast.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.membership.ForgotPassActivity;

public class ForgotPassDialog extends BaseDialog {
    public RelativeLayout container;
    public TextView forgotPasswordView, featureView;

    public ForgotPassDialog(final Context context){
        super(context, R.layout.dialog_forgot_pass);
        // The callback looks up the container and both rows in the view it is given, then wires
        // their click handlers.
        setupDialog(eventView -> {
            container = eventView.findViewById(R.id.container);
            forgotPasswordView = eventView.findViewById(R.id.forgot_password);
            featureView = eventView.findViewById(R.id.feature);

            setContainer(container);
            setTitle(R.string.account);
            setGravity(Gravity.BOTTOM);

            forgotPasswordView.setOnClickListener(view -> getActivity().startActivity(new Intent(context, ForgotPassActivity.class)));

            featureView.setOnClickListener(v -> {
                Toast.makeText(context, "Menu sedang dalam pengembangan.", Toast.LENGTH_SHORT).show();
            });
        });
        // Runs after setupDialog has registered the callback; this class's initView only defers to
        // BaseDialog.
        initView();
    }

    @Override
    public void initView() {
        super.initView();
    }

}
