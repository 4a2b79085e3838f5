package com.FENLETEC.habibullahapp;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * A {@link GridLayoutManager} that computes the span count based on available screen
 * real estate.
 */
public class ColumnGridLayoutManager extends GridLayoutManager
{
    /**
     * The span count
     */
    protected int columns;

    /**
     * A {@link WeakReference} pointing to the {@link RecyclerView}.
     */
    @SuppressWarnings("WeakerAccess")
    protected WeakReference<RecyclerView> recyclerRef = new WeakReference<>(null);

    /**
     * Constructor
     *
     * @param context      The {@link Context}
     * @param baseSpanCount  The initial span count
     */
    public ColumnGridLayoutManager(Context context, int baseSpanCount)
    {
        super(context, baseSpanCount);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view)
    {
        super.onAttachedToWindow(view);
        // The view is held weakly so this manager does not keep it alive. After detach the
        // reference is cleared and computeSpanCount returns its argument unchanged.
        recyclerRef = new WeakReference<>(view);
        // The count is recomputed from the current span count, which the setSpanCount override
        // keeps in columns.
        setSpanCount(computeSpanCount(columns));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler)
    {
        super.onDetachedFromWindow(view, recycler);
        recyclerRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount)
    {
        super.setSpanCount(spanCount);
        columns = spanCount;
    }

    /**
     * Computes the span count based on available real estate
     *
     * @param baseSpanCount The base span count
     * @return The span count
     */
    protected final int computeSpanCount(int baseSpanCount)
    {
        RecyclerView view = recyclerRef.get();
        if (view == null)
        {
            return baseSpanCount;
        }

        // If the width of the RecyclerView is unknown, let's add an OnGlobalLayoutListener
        // to be informed when it will be known. When that happens, the span count
        // is computed again.
        if (view.getWidth() == 0)
        {
            // The width is 0 before the first layout. Until the listener recomputes, the base
            // count is used.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new RecyclerLayoutListener(view));
            return baseSpanCount;
        }

        Context context = view.getContext();
        if (DisplayUtil.isLargeScreen(context))
        {
            int recyclerWidth = view.getWidth();
            // The target column width is the screen width divided by the base count. Example: a
            // 1200 px screen with a base of 3 gives a target of 400 px. A base of 0 divides by
            // zero.
            int target = DisplayUtil.getScreenWidth(context) / baseSpanCount;
            int minDifference = Integer.MAX_VALUE;
            int spanCount = baseSpanCount;

            // The loop tries the base count and up to eight more, keeping the count whose column
            // width inside the RecyclerView is closest to the target. With a 900 px RecyclerView
            // and the example above, 3 columns give 300 px (off by 100) and 4 give 225 px (off by
            // 175), so the loop stops and 3 is used. An equal difference neither replaces the
            // choice nor stops the loop.
            for (int i = 0; i < 9; i++)
            {
                int count = baseSpanCount + i;
                int actual = recyclerWidth / count;
                int difference = Math.abs(actual - target);

                if (difference < minDifference)
                {
                    minDifference = difference;
                    spanCount = count;
                }
                else if (difference > minDifference)
                {
                    // Difference is growing again, stop here
                    break;
                }
            }

            return spanCount;
        }

        // On screens that are not large, the base count is kept.
        return baseSpanCount;
    }

    /**
     * Listener to be notified when a RecyclerView is sized.
     */
    protected final class RecyclerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
    {
        private RecyclerView recyclerView;

        public RecyclerLayoutListener(RecyclerView recyclerView)
        {
            this.recyclerView = recyclerView;
        }

        @SuppressWarnings("deprecation")
        @Override
        public final void onGlobalLayout()
        {
            RecyclerView view = recyclerView;
            // The listener removes itself first so it runs only once. removeOnGlobalLayoutListener
            // exists only from Jelly Bean (API 16), so older versions need the deprecated name.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            else
            {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            // The cast assumes the view's layout manager is a GridLayoutManager. The count itself
            // comes from this manager's computeSpanCount.
            GridLayoutManager manager = (GridLayoutManager)recyclerView.getLayoutManager();
            manager.setSpanCount(computeSpanCount(columns));
        }
    }
}
