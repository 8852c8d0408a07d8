package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prideno.torchlight.R;

public class ThemeFragment extends Fragment
{
  /**
   * The theme travels in the arguments bundle, so it survives the system recreating the fragment.
   */
  public static ThemeFragment newInstance(int theme)
  {
    ThemeFragment localThemeFragment = new ThemeFragment();
    Bundle localBundle = new Bundle();
    localBundle.putInt("theme", theme);
    localThemeFragment.setArguments(localBundle);
    return localThemeFragment;
  }

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    int i = getArguments().getInt("theme");
    // Inflated with no parent, so the root's layout params are not resolved against a container.
    View localView = paramLayoutInflater.inflate(R.layout.theme_layout, null);
    ImageView localImageView1 = (ImageView)localView.findViewById(R.id.themePreview);
    // The listener is attached for every theme, even when the preview is hidden below.
    localImageView1.setOnClickListener(new ThemePreviewClickListener2(this, i));
    TextView localTextView = (TextView)localView.findViewById(R.id.text);
    ImageView localImageView2 = (ImageView)localView.findViewById(R.id.shutter);
    // Themes 1 and 2 show their preview image. Any other value hides it and shows the text and
    // shutter views instead (0 is VISIBLE, 8 is GONE).
    if (i == 1)
    {
      localImageView1.setVisibility(0);
      localImageView1.setImageResource(R.drawable.theme_1);
      localTextView.setVisibility(8);
      localImageView2.setVisibility(8);
    }
    else if (i == 2)
    {
      localImageView1.setVisibility(0);
      localImageView1.setImageResource(R.drawable.theme_2);
      localTextView.setVisibility(8);
      localImageView2.setVisibility(8);
    }
    else
    {
      localImageView1.setVisibility(8);
      localTextView.setVisibility(0);
      localImageView2.setVisibility(0);
    }
    return localView;
  }
}
