package com.priretia.play4win.utility;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priretia.play4win.R;

/**
 * Wraps an Android Dialog built from one layout, with chainable setters that fill in and reveal
 * its title, description, info, image and two buttons, or a pair of language rows. The constructor
 * inflates the layout at once, so setters can be called right after construction, followed by
 * show. Clicks on the first button or the Hindi row go to onAclick, clicks on the second button or
 * the English row to onBclick; subclasses supply both and decide when to dismiss.
 */
public abstract class CustomDialog implements View.OnClickListener {


    Dialog dialog = null;
    TextView mTitleTV;
    TextView mDescriptionTV;
    TextView mInfoTV;
    Button mABTN;
    Button mBBTN;
    ImageView mShowIV;
    RelativeLayout mHindiRL;
    RelativeLayout mEnglishRL;

    String aText;
    String bText;
    String description;
    String title;
    String info;
    @DrawableRes
    int imageRes;

    public CustomDialog(Context context) {
        dialog= new Dialog(context);

        // Must run before any setter, since each setter touches views looked up here.
        onCreateView();
    }

    public void onCreateView() {
        dialog.setContentView(R.layout.dialog_layout);

        mInfoTV=dialog.findViewById(R.id.info_text_view);
        mTitleTV=dialog.findViewById(R.id.title_text_view);
        mDescriptionTV=dialog.findViewById(R.id.description_text_view);
        mShowIV=dialog.findViewById(R.id.dialog_image_view);
        mABTN=dialog.findViewById(R.id.a_button);
        mBBTN=dialog.findViewById(R.id.b_button);
        mHindiRL=dialog.findViewById(R.id.hidi_relative_layout);
        mEnglishRL=dialog.findViewById(R.id.english_relative_layout);


    }

    /**
     * Makes the button visible and clickable even when the text is null; a null text leaves its
     * label as the layout sets it.
     */
    public CustomDialog setaText(String aText) {
        this.aText = aText;

        mABTN.setVisibility(View.VISIBLE);
        mABTN.setOnClickListener(this);
        if(aText==null)return  this;
        mABTN.setText(aText);
        return this;
    }

    public CustomDialog setbText(String bText) {
        this.bText = bText;
        mBBTN.setVisibility(View.VISIBLE);
        mBBTN.setOnClickListener(this);
        if(bText==null)return  this;

        mBBTN.setText(bText);
        return this;
    }


    /**
     * As with the other text setters, the view is shown first, so a null value reveals it without
     * changing its text.
     */
    public CustomDialog setDescription(String description) {
        mDescriptionTV.setVisibility(View.VISIBLE);
        this.description = description;
        if(description==null)return  this;

        mDescriptionTV.setText(description);
        return this;
    }

    public CustomDialog setInfo(String info) {
        mInfoTV.setVisibility(View.VISIBLE);
        this.info = info;
        if(info==null)return  this;

        mInfoTV.setText(info);
        return this;
    }

    public CustomDialog setTitle(String title) {
        mTitleTV.setVisibility(View.VISIBLE);

        this.title = title;
        if(title==null)return  this;

        mTitleTV.setText(title);
        return this;
    }


    /**
     * An id that cannot be loaded only prints the stack trace; the image view stays visible.
     */
    public CustomDialog setImageRes(@DrawableRes int imageRes) {

         mShowIV.setVisibility(View.VISIBLE);
        this.imageRes = imageRes;
        try{
            mShowIV.setImageResource(imageRes);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return this;
    }

    /**
     * Reveals the two language rows and routes their clicks through onClick: Hindi to onAclick,
     * English to onBclick.
     */
    public CustomDialog setLanguage() {
        mTitleTV.setVisibility(View.VISIBLE);

        this.title = dialog.getContext().getString(R.string.select_language);

        if(title==null)return  this;

        mTitleTV.setText(title);
        mHindiRL.setVisibility(View.VISIBLE);
        mEnglishRL.setVisibility(View.VISIBLE);
        mHindiRL.setOnClickListener(this);
        mEnglishRL.setOnClickListener(this);
        return this;
    }

    public void show(){
        dialog.show();
    }
    public void dismiss(){
        dialog.dismiss();
    }



    public abstract void onAclick(CustomDialog dialog);

    public abstract void onBclick(CustomDialog dialog);

    /**
     * Clicks never dismiss the dialog here; the callback receives this wrapper and can call
     * dismiss itself.
     */
    @Override
    public void onClick(View view) {

        if(view.getId()==R.id.a_button){

            onAclick(this);
        }

        if(view.getId()==R.id.b_button){
            onBclick(this);
        }

        if(view.getId()==R.id.hidi_relative_layout){
            onAclick(this);
        }

        if(view.getId()==R.id.english_relative_layout){
            onBclick(this);
        }
    }




    /**
     * Passed straight to the wrapped Dialog, returning this for chaining.
     */
    public CustomDialog setCanceledOnTouchOutside(boolean flag) {
     dialog.setCanceledOnTouchOutside(flag);
        return this;
    }

    public CustomDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
        return this;
    }

}
