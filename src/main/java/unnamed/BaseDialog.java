package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import id.go.synoza.jogjaistimewa.R;

/**
 * A dialog built from one layout. Subclasses look up their views in setupDialog, hand the
 * layout's content container to setContainer (a tap outside it closes the dialog), and may set
 * a title and where the dialog sits on screen. initView shows it.
 */
public class BaseDialog extends Dialog {

    public interface DialogSetup {
        void setup(View view);
    }

    public final Context context;
    public final View contentView;
    public RelativeLayout container;

    public BaseDialog(Context context, int layoutId) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
    }

    public void setupDialog(DialogSetup setup) {
        setup.setup(contentView);
    }

    public void setContainer(RelativeLayout container) {
        this.container = container;
        container.setClickable(true);
        contentView.setOnClickListener(v -> dismiss());
    }

    /**
     * Shown in the layout's own title view (id dialog_title).
     */
    @Override
    public void setTitle(int titleId) {
        TextView titleView = contentView.findViewById(R.id.dialog_title);
        if (titleView != null) {
            titleView.setText(titleId);
        } else {
            super.setTitle(titleId);
        }
    }

    public void setGravity(int gravity) {
        Window window = getWindow();
        window.setGravity(gravity);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The activity the dialog was made in.
     */
    public Activity getActivity() {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return (Activity) c;
    }

    public void initView() {
        show();
    }
}
