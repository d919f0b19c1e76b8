// Stand-in for tango's AvatarView: an ImageView that shows a member's photo or, without one, the
// first letter of the name on a coloured circle (set by AvatarLoader).
package agency.tango.android.avatarview.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class AvatarView extends AppCompatImageView {

    public AvatarView(Context context) {
        super(context);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
