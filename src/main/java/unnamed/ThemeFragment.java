/*
 * Builds one page of the theme picker. newInstance stores the theme number in the fragment's
 * arguments, and onCreateView reads it back to build the page from theme_layout. The preview is
 * wired to a click listener that receives this fragment and the theme. Keeping the number in
 * arguments lets it survive the system recreating the fragment.
 */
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
  public static ThemeFragment newInstance(int theme)
  {
    ThemeFragment fragment = new ThemeFragment();
    Bundle args = new Bundle();
    args.putInt("theme", theme);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Expects the fragment to come from newInstance, which sets the arguments read here.
    int theme = getArguments().getInt("theme");
    // Inflated with a null parent, so the container's layout parameters are not applied to the
    // root.
    View view = inflater.inflate(R.layout.theme_layout, null);
    ImageView preview = (ImageView)view.findViewById(R.id.themePreview);
    preview.setOnClickListener(new TorchThemePreviewClickListener(this, theme));
    TextView text = (TextView)view.findViewById(R.id.text);
    ImageView shutter = (ImageView)view.findViewById(R.id.shutter);
    // Themes 1 and 2 show their preview image. Any other value hides it and shows the text and
    // shutter views instead.
    if (theme == 1)
    {
      preview.setVisibility(View.VISIBLE);
      preview.setImageResource(R.drawable.theme_1);
      text.setVisibility(View.GONE);
      shutter.setVisibility(View.GONE);
    }
    else if (theme == 2)
    {
      preview.setVisibility(View.VISIBLE);
      preview.setImageResource(R.drawable.theme_2);
      text.setVisibility(View.GONE);
      shutter.setVisibility(View.GONE);
    }
    else
    {
      preview.setVisibility(View.GONE);
      text.setVisibility(View.VISIBLE);
      shutter.setVisibility(View.VISIBLE);
    }
    return view;
  }
}
