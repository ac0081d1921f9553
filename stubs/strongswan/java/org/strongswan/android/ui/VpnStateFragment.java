/*
 * Stand-in for strongSwan's VPN client library, which cannot be had here: the VPN state panel is
 * reduced to its connect button.
 */
package org.strongswan.android.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.app.speedup.R;

public class VpnStateFragment extends Fragment {
    /**
     * The state reported when the user asks to connect.
     */
    public static final int STATE_CONNECT = 2;

    public interface OnVpnProfileConnectedListener {
        void onVpnProfileConnected(int state);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Button connect = new Button(inflater.getContext());
        connect.setId(R.id.connectbtn);
        connect.setText(R.string.btn_connect);
        connect.setOnClickListener(v -> {
            if (getActivity() instanceof OnVpnProfileConnectedListener) {
                ((OnVpnProfileConnectedListener) getActivity()).onVpnProfileConnected(STATE_CONNECT);
            }
        });
        // The fragment's root view takes the fragment's id, so the button sits inside a frame.
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.addView(connect);
        return frame;
    }
}
