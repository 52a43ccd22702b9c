// Stand-in for Play Games services' GamesClient (play-services-games, not served). The service's
// pop-ups are not drawn here; their place is only kept.
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {
    private int gravity;
    private View view;

    public void setGravityForPopups(int gravity) {
        this.gravity = gravity;
    }

    public void setViewForPopups(View view) {
        this.view = view;
    }
}
