/*
 * Shows a list of siren names and underlines only the row whose position equals the siren type
 * stored in TorchPreferences. A new row is inflated with its views cached in a SirenViewHolder set
 * as the view's tag; recycled rows get the holder back from the tag and only have text and
 * underline rebound.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prideno.torchlight.R;

import java.util.ArrayList;

public class SirenListAdapter extends BaseAdapter
{
    private Context context;
    private ArrayList sirenItems;

    public SirenListAdapter(Context context, ArrayList sirenItems)
    {
        this.context=context;
        this.sirenItems = sirenItems;
    }

    public int getCount() {
        return sirenItems.size();
    }

    public Object getItem(int position) {
        return sirenItems.get(position);
    }

    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SirenViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.siren_list_item, null);
            holder = new SirenViewHolder(this);
            holder.sirenTextView = (TextView) convertView
                    .findViewById(R.id.sirenTextView);
            holder.sirenUnderlineView = convertView.findViewById(R.id.sirenTextViewul);
            convertView.setTag(holder);
        } else {
            holder = (SirenViewHolder) convertView.getTag();
        }

        // Items are cast to CharSequence, so the list must hold strings or other character
        // sequences.
        holder.sirenTextView.setText((CharSequence)sirenItems.get(position));

        // The preference is read on every bind, so a new siren type shows once the list redraws.
        int sirenType = TorchPreferences.getPoliceSirenType(context);
        if( position == sirenType)
        {
            holder.sirenUnderlineView.setVisibility(View.VISIBLE);
        }else {
            holder.sirenUnderlineView.setVisibility(View.GONE);
        }

        return convertView;
    }
}
