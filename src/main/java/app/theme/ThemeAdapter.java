/*
 * Supplies a horizontal list of theme gradient drawables. Each row shows a copy of one drawable. A
 * click on a row goes to a ThemeItemClickListener, which holds the row and this adapter and
 * reaches the picker dialog through source.
 */
package app.theme;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnoto.daysleft.R;

import java.util.ArrayList;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {

    public ArrayList<Drawable> drawables;
    public ThemeSource source;

    public ThemeAdapter(Activity activity, ArrayList<Drawable> drawables, ThemeSource source) {
        this.drawables = drawables;
        this.source = source;
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

		public ThemeViewHolder(View itemView) {
			super(itemView);
			imageView = itemView.findViewById(R.id.drawable);
			// One listener per holder; it reads the adapter position when the click happens, so it
			// stays correct after rows are recycled.
			itemView.setOnClickListener(new ThemeItemClickListener(this, ThemeAdapter.this));
		}
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThemeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, int position) {
        // A copy of the gradient, so the list item and the picker's preview keep their own bounds.
        holder.imageView.setImageDrawable(drawables.get(position).getConstantState().newDrawable());
    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list held by the picker dialog.
        return drawables.size();
    }
}
