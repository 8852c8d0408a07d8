/*
 * Builds one page of the theme pager. newInstance stores the theme index under the argument key
 * candle. onCreateView inflates the theme layout, picks a preview image for that index and
 * attaches a ThemePreviewClickListener carrying the same index.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prideno.torchlight.R;

public class ThemePreviewFragment extends Fragment {

    public static ThemePreviewFragment newInstance(int candle) {
        ThemePreviewFragment fragment = new ThemePreviewFragment();
        Bundle bundle = new Bundle();
        // Arguments keep the index when the system recreates the fragment, and onCreateView reads
        // it back from there.
        bundle.putInt("candle", candle);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int candle = getArguments().getInt("candle");
        // Inflated with a null parent, so the root's layout params from the XML are not applied.
        View view = inflater.inflate(R.layout.theme_layout, null);
        ImageView preview = (ImageView)view.findViewById(R.id.themePreview);
        preview.setOnClickListener(new ThemePreviewClickListener(this,candle));
        // Maps page index to preview image: 1 shows lamp_on, and 2 shows candle_theme_1. An index
        // past 4 keeps the layout's own image.
        if (candle == 0)
            preview.setImageResource(R.drawable.candle_theme_0);
        else
        if (candle == 1)
            preview.setImageResource(R.drawable.lamp_on);
        else
        if (candle == 2)
            preview.setImageResource(R.drawable.candle_theme_1);
        else
        if (candle == 3)
            preview.setImageResource(R.drawable.candle_theme_3);
        else
        if (candle == 4)
            preview.setImageResource(R.drawable.candle_theme_4);
        return view;
    }
}
