/*
 * Draws an overlay item at a size shared by all instances: the static initializer sets width and
 * height from MainActivity.densityItemCount, and draw centers the item on its x, y by translating
 * back half that size, with integer division, so 25 gives -12, before reapplying the stored state
 * and selection and calling drawItem.
 */
package unnamed;

import android.graphics.Canvas;

import id.go.synoza.jogjaistimewa.MainActivity;

public class SizedOverlayItem extends BaseOverlayItem {

  public static int defaultWidth;
  public static int defaultHeight;
  public int state = 0;
  public boolean selected = false;

  public SizedOverlayItem(int state, boolean selected) {
    this.configure(state, selected);
  }

  public void configure(int stateId, boolean selected) {
    this.state = stateId;
    this.selected = selected;
  }

  @Override
  public float getHeight() {
    return defaultHeight;
  }

  @Override
  public float getWidth() {
    return defaultWidth;
  }

  @Override
  public void draw(Canvas canvas) {
    if(canvas != null) {
      // save and restore keep the translation from affecting later drawing on the canvas; a null
      // canvas throws NullPointerException.
      canvas.save();
      canvas.translate(-defaultWidth / 2, -defaultHeight / 2);
      this.setSelectedState(this.selected);
      this.setState(this.state);
      this.drawItem(canvas, this.x, this.y, defaultWidth, defaultHeight);
      canvas.restore();
    } else {
      throw null;
    }
  }

  static {
    defaultHeight = defaultWidth = MainActivity.densityItemCount;
  }
}
