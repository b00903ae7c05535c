/*
 * Shows a full-screen dialog for picking a widget theme from a horizontal list of gradients.
 * onCreateView loads the gradients and builds the list with a FragmentThemeSource that points back
 * to this dialog. It then reads the saved themeId from shared preferences and shows that gradient
 * in the preview. Row clicks update themeId and the preview. Confirm writes themeId back, asks
 * MainActivity to apply it and closes, while cancel only closes.
 */
package app.theme;

import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.countdown.ThemeGradients;

import com.evnoto.daysleft.R;
import com.evnoto.daysleft.widget.MainActivity;

import java.util.ArrayList;

public class ThemePickerDialog extends DialogFragment implements View.OnClickListener {
	
	public ThemeGradients store;
    public SharedPreferences prefs;
    public ImageView preview;
    public ArrayList<Drawable> drawables;
    /**
     * Pending choice: it starts as the saved id and is written to preferences only on confirm.
     */
    public String themeId;
	
	public ThemePickerDialog() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		getDialog().getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		// Requested before the view is inflated and returned, because window features must come
		// before content is set.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		View view = inflater.inflate(R.layout.dialog_widget_theme_pick, null);
		
		store = new ThemeGradients(view.getContext());
		drawables = store.drawables;
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));
        recyclerView.setAdapter(new ThemeAdapter(getActivity(), drawables, new FragmentThemeSource(this)));
        
        view.findViewById(R.id.btnCancel).setOnClickListener(this);
        view.findViewById(R.id.btnConfirm).setOnClickListener(this);
        
        prefs = getActivity().getSharedPreferences("leftday_widget_pref", Context.MODE_PRIVATE);
        
        // A missing preference falls back to "1", the same default the row click listener uses.
        themeId = prefs.getString("themeId", "1");
        // The id must be a key in indexById, because its mapped position is unboxed to index the
        // drawables list.
        Drawable background = store.drawables.get(store.indexById.get(themeId));
        
        preview = view.findViewById(R.id.image_preview);
        preview.setImageDrawable(background);
        
        return view;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnCancel:
			dismiss();
			break;
			
		case R.id.btnConfirm:
			SharedPreferences.Editor editor = prefs.edit();
            editor.putString("themeId", themeId);
            // commit writes synchronously, so the new id is stored before applyTheme runs.
            editor.commit();
            
            ((MainActivity) getActivity()).applyTheme();
            
			dismiss();
			break;

		default:
			break;
		}
	}
}
