/*
 * Sends a channel-select command for a numeric channel button. The tag is parsed as a decimal
 * channel, encoded into a command, wrapped in the target device's prefix and suffix from
 * MyAV.devices, and dispatched for that device index.
 */
package com.ixveren.myav;

import android.view.View;

class ChannelClickListener implements View.OnClickListener {
    final MyAV owner;

    ChannelClickListener(MyAV owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        String displayText = (String) view.getTag();
        int imageId = view.getId();
        String pos = (String) view.getContentDescription();
        String channelHex = "";
        int channel = Integer.parseInt(displayText);
        channelHex = Integer.toHexString(channel);

        // Pads the value to two hex digits. For example, tag "12" gives "c", then "0c", so the
        // command becomes "NLAI00000c----".
        if (channelHex.length() == 1) {
            channelHex = "0" + channelHex;
        }
        displayText = "NLAI0000" + channelHex + "----";
        com.ixveren.myav.remote.CommandDispatcher3.dispatch(owner.thisActivity, owner, MyAV.devices[Integer.parseInt(pos)][5] + displayText + MyAV.devices[Integer.parseInt(pos)][6], Integer.parseInt(pos), displayText, 9999, view, null);
    }

}
