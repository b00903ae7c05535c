/*
 * Handles a tap on a theme row. It shows that gradient in the picker's preview and records the
 * matching theme id in the dialog, which saves it only on confirm. The id is found by searching
 * indexById in reverse, since its values are list positions.
 */
package app.theme;

import android.view.View;

import app.countdown.ThemeGradients;

import java.util.Iterator;
import java.util.Map;

public class ThemeItemClickListener implements View.OnClickListener {
    public final ThemeAdapter.ThemeViewHolder holder;

    private final ThemeAdapter adapter;

    public ThemeItemClickListener(ThemeAdapter.ThemeViewHolder holder, ThemeAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ThemeSource source = adapter.source;
        int position = holder.getAdapterPosition();
        // The cast requires the adapter's source to be a FragmentThemeSource.
        FragmentThemeSource fragmentSource = (FragmentThemeSource) source;
        ThemePickerDialog dialog = fragmentSource.dialog;
        if (dialog.preview != null) {
            dialog.preview.setImageDrawable(dialog.drawables.get(position));
        }
        String themeId;
        ThemeGradients themeGradients = dialog.store;
        // Linear scan for a key whose index equals position; for example, position 2 selects the
        // id mapped to 2. If several keys share that index, the first in iteration order wins.
        Iterator<Map.Entry<String, Integer>> iterator = themeGradients.indexById.entrySet().iterator();
        while (true) {
            if (!iterator.hasNext()) {
                // no theme at this position: fall back to the default theme
                themeId = "1";
                break;
            }
            Map.Entry<String, Integer> next = iterator.next();
            themeId = next.getKey();
            if (position == next.getValue().intValue()) {
                break;
            }
        }
        dialog.themeId = themeId;
    }
}
