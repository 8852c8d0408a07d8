/*
 * Tracks the row tapped in the audio-list dialog. It stores the row's position for the Done button
 * and moves the highlight from the previously tapped view to this one. It also gives the adapter
 * the new position.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import com.prideno.torchlight.R;

class AudioItemClickListener implements AdapterView.OnItemClickListener {
    final AudioListDialogFragment fragment;

    AudioItemClickListener(AudioListDialogFragment dialog) {
        fragment = dialog;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        fragment.selectedPosition = position;
        // selectedView is null before the first tap, so there is no earlier highlight to clear.
        if (fragment.selectedView != null)
            fragment.selectedView.setBackgroundColor(Color.TRANSPARENT);
        fragment.selectedView = view;
        view.setBackgroundColor(fragment.getActivity().getResources().getColor(R.color.list_selected));
        fragment.adapter.setSelectedPosition(position);
    }
}
