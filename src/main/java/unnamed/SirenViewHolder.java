/*
 * Caches a siren row's label and underline views for reuse through the row's tag.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

class SirenViewHolder
{
    final SirenListAdapter adapter;
    TextView sirenTextView;
    View sirenUnderlineView;

    SirenViewHolder(SirenListAdapter adapter)
    {
        this.adapter = adapter;
    }
}
