// Replacement for the recyclerview-animators library's ScaleInAnimationAdapter (version 2.x is
// served by no registry): grows each item in (scale 0.5 to 1) as it is bound.
package jp.wasabeef.recyclerview.adapters;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ScaleInAnimationAdapter extends AnimationAdapter {

    public ScaleInAnimationAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        super(adapter);
    }

    @Override
    protected Animator[] getAnimators(View view) {
        return new Animator[]{
                ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1f)
        };
    }

    @Override
    protected void clear(View view) {
        view.setScaleX(1f);
        view.setScaleY(1f);
    }
}
