package app.countdown;

import android.app.DialogFragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.evnoto.daysleft.R;

/**
 * The daily unlock message: the just-unlocked theme's preview and/or the next theme's, each with
 * its caption. OK dismisses.
 */
public class ImageDialogFragment extends DialogFragment implements View.OnClickListener {

    public Drawable unlockedImage;
    public Drawable nextImage;
    public boolean showUnlocked;
    public boolean showNext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated message has lost its previews, so it is not shown again.
        if (savedInstanceState != null)
            dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_unlock, container, false);

        showImage(view, R.id.unlockedCaption, R.id.unlockedImage, unlockedImage, showUnlocked);
        showImage(view, R.id.nextCaption, R.id.nextImage, nextImage, showNext);

        view.findViewById(R.id.btnUnlockOk).setOnClickListener(this);
        return view;
    }

    /**
     * The previews have no intrinsic size, so each image view takes its drawable's bounds. A part
     * not shown is gone with its caption.
     */
    public final void showImage(View view, int captionId, int imageId, Drawable image, boolean show) {
        ImageView imageView = view.findViewById(imageId);
        if (show) {
            imageView.getLayoutParams().width = image.getBounds().width();
            imageView.getLayoutParams().height = image.getBounds().height();
            imageView.setImageDrawable(image);
        } else {
            imageView.setVisibility(View.GONE);
            view.findViewById(captionId).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * What the host activity implements; it has no members.
     */
    public interface DialogListener {
    }
}
