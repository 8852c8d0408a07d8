package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.prideno.torchlight.R;

class AudioItemClickListener2 implements AdapterView.OnItemClickListener
{
  final AudioListDialogFragment2 fragment;

  AudioItemClickListener2(AudioListDialogFragment2 paramAudioListDialogFragment)
  {
    this.fragment = paramAudioListDialogFragment;
  }

  @Override
  public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // The last clicked row is the selection. The previous row is cleared to transparent before the
    // new one is highlighted, and the adapter is told too.
    this.fragment.selectedPosition = paramInt;
    if (this.fragment.selectedView != null)
      this.fragment.selectedView.setBackgroundColor(0);
    this.fragment.selectedView = paramView;
    this.fragment.selectedView.setBackgroundColor(this.fragment.getActivity().getResources().getColor(R.color.list_selected));
    this.fragment.adapter.selectItem(paramInt);
  }
}
