// Stand-in for AvatarView's Picasso loader (agency.tango.android.avatarview.loader.PicassoLoader):
// loads the photo at the URL into the AvatarView, or draws the name's first letter when the URL
// is not an http(s) address.
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import agency.tango.android.avatarview.views.AvatarView;

import com.squareup.picasso.Picasso;

public class AvatarLoader {

    public void loadAvatar(AvatarView avatarView, String avatarUrl, String name) {
        if (avatarUrl != null && (avatarUrl.startsWith("http://") || avatarUrl.startsWith("https://"))) {
            Picasso.get().load(avatarUrl).into(avatarView);
            return;
        }
        int size = 200;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GRAY);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        String letter = name == null || name.isEmpty() ? "?" : name.substring(0, 1).toUpperCase();
        canvas.drawText(letter, size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        avatarView.setImageBitmap(bitmap);
    }
}
