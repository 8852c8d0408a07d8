package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prideno.torchlight.R;

public class ThemePreviewFragment extends Fragment {

    /**
     * The index goes in the arguments so it survives the fragment being re-created by the
     * framework.
     */
    public static ThemePreviewFragment newInstance(int candle) {
        ThemePreviewFragment themepreviewfragment = new ThemePreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("candle", candle);
        themepreviewfragment.setArguments(bundle);
        return themepreviewfragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        int i = getArguments().getInt("candle");
        // Inflated without a parent, so the root's XML layout params are not applied.
        View view = layoutinflater.inflate(R.layout.theme_layout, null);
        ImageView imageview = (ImageView)view.findViewById(R.id.themePreview);
        imageview.setOnClickListener(new ThemePreviewClickListener(this,i));
        // Maps page index to preview image: 1 shows lamp_on, and 2 shows candle_theme_1. Any other
        // index keeps the layout's own image.
        if (i == 0)
            imageview.setImageResource(R.drawable.candle_theme_0);
        else
        if (i == 1)
            imageview.setImageResource(R.drawable.lamp_on);
        else
        if (i == 2)
            imageview.setImageResource(R.drawable.candle_theme_1);
        else
        if (i == 3)
            imageview.setImageResource(R.drawable.candle_theme_3);
        else
        if (i == 4)
            imageview.setImageResource(R.drawable.candle_theme_4);
        return view;
    }
}
