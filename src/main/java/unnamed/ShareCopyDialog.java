/*
 * Dialog that lets the user edit share text, then copies it to the clipboard and starts sharing
 * through the attached ShareActivity. The text is kept in preferences file "tags_xml" under
 * "copy_message_2", seeded with the built-in default the first time. A second button opens the
 * activity's clip history panel, after rebuilding the shared history list in
 * CollageQuickApplication from preferences and the current clipboard. setShareActivity has to be
 * called before the dialog is created for the saved text to load and for sharing to happen.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brivatia.quickgridcollage.R;
import com.brivatia.quickgridcollage.application.CollageQuickApplication;
import com.brivatia.quickgridcollage.share.ShareActivity;

import java.util.HashMap;

public class ShareCopyDialog extends Dialog {
    private ShareActivity shareActivity;
    private View copyButton;
    public EditText editText;
    public View clipHistoryButton;
    /**
     * Fallback share text, replaced in onCreate by the saved text when one exists.
     */
    private String defaultText = "@quick_grid #squarequick #picoftheday #piccollage #quickgrid #photogrid #layout #tagsforlikes";
    private HashMap<String,String> clipHistory;

    public ShareCopyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        setContentView(R.layout.dialog_share_copy);
        copyButton = this.findViewById(R.id.copy_button);
        clipHistoryButton = this.findViewById(R.id.btn_clipHistory);
        editText = (EditText)this.findViewById(R.id.copy_edit_text);

        if(shareActivity != null){
            // A saved value wins; otherwise the default is written so later reads find it.
            String tagsDefault = PrefsUtil.getString2(shareActivity,"tags_xml", "copy_message_2");
            if(tagsDefault != null){
                defaultText = tagsDefault;
            }else{
                PrefsUtil.saveString(shareActivity,"tags_xml", "copy_message_2", defaultText);
            }
        }

        editText.setText(defaultText);
        // Places the cursor at the end of the text.
        editText.setSelection(defaultText.length());

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(11)
            public void onClick(View v) {
                try {
                    if(shareActivity != null){
                        String current_str = editText.getText().toString();
                        // The edited text is saved before copying, so it becomes the starting text
                        // next time.
                        PrefsUtil.saveString(shareActivity,"tags_xml", "copy_message_2", current_str);
                        int sdk = Build.VERSION.SDK_INT;
                        // SDK_INT above HONEYCOMB (11) uses the ClipData clipboard; versions up to
                        // 11 use the older text clipboard.
                        if (sdk > Build.VERSION_CODES.HONEYCOMB) {
                            ClipboardManager clipboard = (ClipboardManager) shareActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("share_ins", editText.getText().toString());
                            clipboard.setPrimaryClip(clip);
                        } else {
                            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) shareActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setText(editText.getText().toString());
                        }


                        shareActivity.shareInstagram();

                    }
                    // Dismisses after copying, and also when no activity is attached.
                    ShareCopyDialog.this.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }


            }
        });

        clipHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareActivity.clipHistoryContainer.setVisibility(View.VISIBLE);
                // The dialog closes first; the history is then rebuilt and the view refreshed
                // before it is added to the now visible container.
                ShareCopyDialog.this.dismiss();
                loadClipHistory();
                shareActivity.clipHistoryView.refresh();
                shareActivity.clipHistoryContainer.addView(shareActivity.clipHistoryView);
            }
        });
    }

    public void setShareActivity(ShareActivity activity){
        shareActivity = activity;
    }


    /**
     * Returns the text of the first item of the primary clip, or null when the clipboard holds no
     * clip or that item has no text.
     */
    public String getClipboardText() {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData abc = clipboard.getPrimaryClip();
        String pasteData = null;
        if(abc == null) return pasteData;
        ClipData.Item item = abc.getItemAt(0);

        if(item.getText() != null) {
            pasteData = item.getText().toString();
        }
        return pasteData;
    }



    public void loadClipHistory(){
        // Preferences are read only while the in-memory list is empty; entries are stored under
        // keys "0", "1", and so on, so three stored keys fill indices 0 to 2 in order.
        if(CollageQuickApplication.clipHistoryList.size() == 0){
            clipHistory = (HashMap<String, String>) PrefsUtil.getAll2(getContext(),"clip");
            for(int i =0; i < clipHistory.size(); i++){
                CollageQuickApplication.clipHistoryList.add(i,clipHistory.get(String.valueOf(i)));
            }
        }

        String clipStr = getClipboardText();
        if(clipStr != null ){
            // Only clipboard text that contains the tag checked here is recorded. The list is
            // capped at five: [a,b,c,d,e] with clipboard c drops e, then removes c, then inserts c
            // first, giving [c,a,b,d].
            if(clipStr.indexOf("@quick_grid") != -1){
                if(CollageQuickApplication.clipHistoryList.size() >= 5){
                    CollageQuickApplication.clipHistoryList.remove(4);
                }
                //remove old string
                CollageQuickApplication.clipHistoryList.remove(clipStr);
                //put new string to top
                CollageQuickApplication.clipHistoryList.add(0,clipStr);

            }
        }else{
            // With an empty clipboard, the default text seeds the list only while the list is
            // still empty.
            if(CollageQuickApplication.clipHistoryList.size() == 0){ //only init if the history is empty
                CollageQuickApplication.clipHistoryList.add(defaultText);
            }
        }

    }
}
