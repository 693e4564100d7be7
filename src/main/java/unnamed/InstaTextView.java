/*
 * Frame layout that hosts a text sticker surface inflated from a layout, and stacks text and label
 * editing overlays on top of it only while editing. startEditText and startEditLabel create those
 * overlays lazily. finishEdit, dismissEditText and dismissAll hide and remove them again and
 * report to the registered start, finish and double-click callbacks. Static fields hold typefaces
 * and editing flags shared by every instance.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.brivatia.lib.instatextview.textview.ShowTextStickerView;
import com.brivatia.quickgridcollage.R;

import java.util.List;

public class InstaTextView extends FrameLayout {
	protected ShowTextStickerView showTextView;
	private EditTextView editTextView;
	protected EditLabelView editLabelView;
	protected ListLabelView listLabelView;
	private FrameLayout container;
	private View.OnClickListener addTextListener;
	private boolean addMode = false;
	private OnFinishListener onFinishListener;
	private String defaultTextName;
	private FinishEditTextCall finishEditTextCall;
	private FinishEditLabelCall finishEditLabelCall;
	private OnDoubleClickListener onDoubleClickListener;

	public static interface OnFinishListener {
		void onFinish(TextOverlay textOverlay,boolean addMode);
	}
	public static interface OnDoubleClickListener{
		void onDoubleClick();
	}
	public static interface FinishEditTextCall{
		void onFinish();
		void onStart();
	}
	public static interface  FinishEditLabelCall{
		void onFinish();
		void onStart();
	}
	/**
	 * Static, so changing it affects all instances at once.
	 */
	private static boolean editButtonClickEffect = false;
	public static EventListener eventListener = null;

	public static boolean isEditButtonClickEffect() {
		return editButtonClickEffect;
	}

	public static void setEditButtonClickEffect(boolean editButtonClickEffect) {
		InstaTextView.editButtonClickEffect = editButtonClickEffect;
	}

	public InstaTextView(Context context) {
		super(context);
		init();
	}

	/**
	 * Inflates the layout without a parent, gives the sticker view a back reference to this view,
	 * and only then adds the container.
	 */
	public void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		container = (FrameLayout) inflater
				.inflate(R.layout.insta_text_view, null);
		showTextView = (ShowTextStickerView) container
				.findViewById(R.id.show_text_view);
		showTextView.setInstaTextView(this);
		addView(container);
	}

	/**
	 * The overlay fills the whole container and is added after the sticker view, so it draws above
	 * it.
	 */
	public void addEditTextView() {
		editTextView = new EditTextView(getContext());
		editTextView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		container.addView(editTextView);
		editTextView.setInstaTextView(this);
	}

	public void removeEditTextView() {
		if (editTextView != null) {
			container.removeView(editTextView);
			editTextView = null;
		}
	}

	public void addEditLabelView() {
		editLabelView = new EditLabelView(getContext());
		editLabelView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		container.addView(editLabelView);
		editLabelView.setInstaTextView(this);
		editLabelView.setSurfaceView(showTextView);

		// The two label views are linked to each other and to the sticker view, and the list
		// starts hidden.
		listLabelView = createListLabelView();
		listLabelView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		container.addView(listLabelView);
		listLabelView.setVisibility(INVISIBLE);
		listLabelView.setInstaTextView(this);
		listLabelView.setEditLabelView(editLabelView);
		editLabelView.setListLabelView(listLabelView);
		listLabelView.setShowTextStickerView(showTextView);
	}

	/**
	 * Clears the children before detaching and drops both references, so the next startEditLabel
	 * builds fresh views.
	 */
	public void removeEditViews() {
		if (editLabelView != null) {
			editLabelView.removeAllViews();
			container.removeView(editLabelView);
			editLabelView = null;
		}

		if (listLabelView != null) {
			listLabelView.removeAllViews();
			container.removeView(listLabelView);
			listLabelView = null;
		}

	}

	/**
	 * Factory for the list view; a subclass can override it to supply its own list.
	 */
	public ListLabelView createListLabelView() {
		return new ListLabelView(getContext());
	}
	public Bitmap getResultBitmap(){
		return showTextView.getResultBitmap();
	}

	public void setShowSize(RectF size){
		showTextView.setShowSize(size);
	}
	public void setTextSize(RectF size){
		showTextView.setTextSize(size);
	}
	/**
	 * Creates the text editor if needed and shows it at once. It hands the editor the overlay on a
	 * later pass of the message queue through handler, and resets addMode to false in that same
	 * pass.
	 */
	public void startEditText(final TextOverlay textOverlay){
		if (finishEditTextCall != null){
			finishEditTextCall.onStart();
		}
		if (editTextView == null){
			addEditTextView();
		}
		editTextView.setVisibility(VISIBLE);
		handler.post(new Runnable() {
			@Override
			public void run() {
				editTextView.editText(textOverlay);
				addMode = false;
			}
		});

	}

	/**
	 * Bound to the looper of the thread that constructs this view.
	 */
	protected Handler handler = new Handler();
	public void startEditLabel(TextOverlay textOverlay){
		if (finishEditLabelCall != null){
			finishEditLabelCall.onStart();
		}
		// Recreates both label views if either one has been removed.
		if (listLabelView == null || editLabelView == null){
			addEditLabelView();
		}
		editLabelView.editLabel(textOverlay);
		editLabelView.setAddFlag(false);
	}
	/**
	 * Requires editTextView to exist, so call it only after startEditText. In add mode the overlay
	 * is added as new text; otherwise the surface just redraws the edited one. The listener is
	 * told which case happened.
	 */
	public void finishEdit(TextOverlay textOverlay){
		editTextView.setVisibility(INVISIBLE);
		if (addMode){
			showTextView.addText(textOverlay);
		}else{
			showTextView.refresh();
		}
		removeEditTextView();
		if (onFinishListener != null){
			onFinishListener.onFinish(textOverlay,addMode);
		}
	}
	public void setOnFinishListener(OnFinishListener onFinishListener) {
		this.onFinishListener = onFinishListener;
	}

	public View.OnClickListener getAddTextListener() {
		return addTextListener;
	}
	/**
	 * Closes the text editor without adding anything, redraws the surface and notifies the finish
	 * callback. Like finishEdit, it needs editTextView to be present.
	 */
	public void dismissEditText(){
		editTextView.setVisibility(INVISIBLE);
		showTextView.refresh();
		removeEditTextView();
		if (finishEditTextCall != null){
			finishEditTextCall.onFinish();
		}
	}
	/**
	 * Returns true if any overlay was visible. Both sets of editor views are removed either way,
	 * but the surface is made visible again only when something was hidden.
	 */
	public boolean dismissAll(){
		boolean ret = false;
		if (listLabelView != null && listLabelView.getVisibility() == VISIBLE){
			ret = true;
			listLabelView.setVisibility(INVISIBLE);
		}
		if (editLabelView!=null && editLabelView.getVisibility() == VISIBLE){
			ret = true;
			editLabelView.setVisibility(INVISIBLE);
		}
		if (editTextView!=null && editTextView.getVisibility() == VISIBLE){
			ret = true;
			editTextView.setVisibility(INVISIBLE);
		}
		removeEditTextView();
		removeEditViews();
		if (ret){
			if (showTextView!=null){
				showTextView.setSurfaceVisibility(VISIBLE);
			}
		}
		return ret;
	}

	public void fireDoubleClick(){
		if (onDoubleClickListener != null){
			onDoubleClickListener.onDoubleClick();
		}
	}
	public OnDoubleClickListener getOnDoubleClickListener(){
		return onDoubleClickListener;
	}

	public void setOnDoubleClickListener(OnDoubleClickListener onDoubleClickListener) {
		this.onDoubleClickListener = onDoubleClickListener;
	}
	public void callFinishEditText(){
		if (finishEditTextCall != null){
			finishEditTextCall.onFinish();
		}
	}

	public void setFinishEditTextCall(FinishEditTextCall finishEditTextCall) {
		this.finishEditTextCall = finishEditTextCall;
	}
	public void callFinishEditLabel(){
		if (finishEditLabelCall != null){
			finishEditLabelCall.onFinish();
		}
	}

	public void setFinishEditLabelCall(FinishEditLabelCall finishEditLabelCall) {
		this.finishEditLabelCall = finishEditLabelCall;
	}

	public ShowTextStickerView getShowTextView() {
		return showTextView;
	}
	/**
	 * Empties the container, sticker view included, and then releases the sticker view.
	 */
	public void clearAll(){
		container.removeAllViews();
		if (showTextView != null){
			showTextView.release();
		}
	}
	public void setAddWhiteDot(boolean whiteDot){
		addWhiteDot = whiteDot;
	}
	private boolean addWhiteDot = false;
	public void setDefaultTextName(String name){
		defaultTextName = name;
	}

	/**
	 * Typeface list shared by all instances; set it with setTfList.
	 */
	public static List<Typeface> tfList;

	public static List<Typeface> getTfList() {
		return tfList;
	}

	public static void setTfList(List<Typeface> tfList) {
        InstaTextView.tfList = tfList;
    }
    /**
     * Shared across instances and starts as VISIBLE.
     */
    private static int editSelectRectVisibility = VISIBLE;

    public static int getEditSelectRectVisibility() {
        return editSelectRectVisibility;
    }

    public static void setEditSelectRectVisibility(int editSelectRectVisibility) {
        InstaTextView.editSelectRectVisibility = editSelectRectVisibility;
    }
}
