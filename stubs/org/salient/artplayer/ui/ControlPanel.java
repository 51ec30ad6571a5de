package org.salient.artplayer.ui;

// Stand-in for ArtPlayer's ControlPanel (org.salient.artplayer), which is not served here: the play,
// pause and seek controls of a VideoView, here the platform MediaController.

import android.content.Context;
import android.widget.MediaController;

public class ControlPanel extends MediaController {

    public ControlPanel(Context context) {
        super(context);
    }
}
