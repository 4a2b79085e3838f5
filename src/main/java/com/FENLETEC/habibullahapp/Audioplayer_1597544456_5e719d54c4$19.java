/*
 * Runnable for the failure path: it removes the owner's dialog 3 and shows a long toast with the
 * unable_to_get_track_info string.
 */
package com.FENLETEC.habibullahapp;

import android.widget.Toast;

final class Audioplayer_1597544456_5e719d54c4$19
    implements Runnable
{

    final Audioplayer_1591587418_a008483ba4 owner;

    Audioplayer_1597544456_5e719d54c4$19( Audioplayer_1591587418_a008483ba4 activity )
    {

        super();
        owner = activity;
    }

    @Override
    public final void run()
    {
        owner.removeDialog(3);
        Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
