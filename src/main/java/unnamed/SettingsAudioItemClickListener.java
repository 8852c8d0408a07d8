/*
 * Row click handler for the audio dialog. It records the choice in the fragment and updates the
 * highlight.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import com.prideno.torchlight.R;

class SettingsAudioItemClickListener implements AdapterView.OnItemClickListener
{
  final SettingsAudioListDialogFragment fragment;

  SettingsAudioItemClickListener(SettingsAudioListDialogFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    // The last clicked row is the selection. The previous row is cleared to transparent before the
    // new one is highlighted, and the adapter is told too.
    this.fragment.selectedPosition = position;
    // Null until the first click in this dialog.
    if (this.fragment.selectedView != null)
      this.fragment.selectedView.setBackgroundColor(Color.TRANSPARENT);
    this.fragment.selectedView = view;
    this.fragment.selectedView.setBackgroundColor(this.fragment.getActivity().getResources().getColor(R.color.list_selected));
    // The direct background change shows at once. The adapter's own selection keeps the highlight
    // when rows are rebound or recycled.
    this.fragment.adapter.selectItem(position);
  }
}
