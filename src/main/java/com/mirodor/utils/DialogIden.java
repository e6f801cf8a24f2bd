/*
 * Builds a no-title modal from modal_layout with a title, a description, an optional image, an
 * optional share button and a close button. The constructor inflates the layout, hides the image
 * and share button, and wires close to dismiss. The Set... methods then fill in or reveal parts
 * and return this, so calls chain before show().
 */
package com.mirodor.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirodor.iden.R;
import com.mirodor.utils.Bitmap.RoundImage;

public class DialogIden extends Dialog  {
    private TextView modal_ttl;
    private TextView modal_desc;
    private Button shareButton;
    private Button closeButton;
    private ImageView modal_img;

    public DialogIden(Context context) {
        super(context);

        // The title feature must be requested before setContentView below, or Android throws
        // because content has already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only the layout's own drawing shows around the
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        final Window window = getWindow();
        lp.copyFrom(window.getAttributes());
        // Copying the current attributes first keeps every other setting, so only the width
        // changes, to fill the screen width.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        setContentView(R.layout.modal_layout);
        modal_ttl = (TextView) findViewById(R.id.modal_ttl);
        shareButton = (Button) findViewById(R.id.modal_btn2);
        modal_img = (ImageView) findViewById(R.id.modal_img);
        closeButton = (Button) findViewById(R.id.modal_btn1);
        modal_desc = (TextView) findViewById(R.id.modal_desc);

        // Both stay gone until SetShareTxt or one of the image setters makes them visible.
        shareButton.setVisibility(View.GONE);
        modal_img.setVisibility(View.GONE);
        closeButton.setText(context.getString(R.string.common_close));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing also fires any listener given to SetOnDismissListener.
                DialogIden.this.dismiss();
            }
        });
    }

    public DialogIden SetTitle(int title_res_id) {
        modal_ttl.setText(getContext().getResources().getText(title_res_id));
        return this;
    }

    public DialogIden SetImage(int img_res_id) {
        modal_img.setImageResource(img_res_id);
        modal_img.setVisibility(View.VISIBLE);
        return this;
    }

    public DialogIden SetImage(Bitmap bmp) {
        // The bitmap is drawn through a RoundImage drawable rather than set directly.
        modal_img.setImageDrawable(new RoundImage(bmp));
        modal_img.setVisibility(View.VISIBLE);
        return this;
    }

    public DialogIden SetDescription(int res_desc_id) {
        modal_desc.setText(getContext().getResources().getText(res_desc_id));
        return this;
    }

    public DialogIden SetDescription(String description) {
        modal_desc.setText(description);
        return this;
    }

    public DialogIden SetShareTxt(int share_res_id) {
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setText(getContext().getString(share_res_id));
        return this;
    }

    /**
     * Setting a listener does not show the button; SetShareTxt must also be called for it to
     * appear.
     */
    public DialogIden SetShareListener(View.OnClickListener listener) {
        shareButton.setOnClickListener(listener);
        return this;
    }

    public DialogIden SetOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        return this;
    }

    public DialogIden SetClose(int close_res_id) {
        closeButton.setText(getContext().getString(close_res_id));
        return this;
    }
}
