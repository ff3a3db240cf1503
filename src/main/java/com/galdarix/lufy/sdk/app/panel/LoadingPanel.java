/*
 * A non-cancelable dialog whose content is a LoadingIndicatorView built in onCreate from the
 * optional title; a null title gives the square, spinner-only form. The window width is set to
 * wrap content instead of using dialogWidth, so the window shrinks to fit the indicator.
 */
package com.galdarix.lufy.sdk.app.panel;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

public class LoadingPanel extends BasePanel{

    private String title;
    public LoadingPanel(Context context) {
        this(context,null);
    }

    public LoadingPanel(Context context,String title) {
        super(context);

        this.title=title;

        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LoadingIndicatorView loadingIndicatorView=new LoadingIndicatorView(getContext(),title);
        setContentView(loadingIndicatorView);

        WindowManager.LayoutParams lp=getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }
}
