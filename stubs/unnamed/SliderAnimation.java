// Stand-in for AndroidImageSlider's DescriptionAnimation (a BaseAnimationInterface): fades a
// slide in when the slider shows it.
package unnamed;

import android.view.View;

public class SliderAnimation {

    public void onSlideShown(View slideView) {
        slideView.setAlpha(0f);
        slideView.animate().alpha(1f).setDuration(400).start();
    }
}
