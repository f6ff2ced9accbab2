package com.lannorio.sdk.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannorio.sdk.base.utils.SdkGlobals;

/** The SDK's screens: a toolbar in their layout, the title in it, and a wait screen over them. */
public class OasisSdkBaseActivity extends AppCompatActivity
{
    private View waitView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        SdkGlobals.applicationContext = getApplicationContext();
    }

    /**
     * Fills the toolbar of the current layout: the back icon finishes the screen; the function
     * icon, hidden when it is 0, runs functionListener.
     */
    protected void initializeToolbar(int backIcon, int functionIcon, View.OnClickListener functionListener)
    {
        ImageView back = findViewById(R.id.oasisgames_sdk_common_head_back);
        back.setImageResource(backIcon);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        ImageView function = findViewById(R.id.oasisgames_sdk_common_head_function);
        if (functionIcon == 0)
        {
            function.setVisibility(View.GONE);
        }
        else
        {
            function.setVisibility(View.VISIBLE);
            function.setImageResource(functionIcon);
            function.setOnClickListener(functionListener);
        }
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color)
    {
        super.onTitleChanged(title, color);
        TextView titleView = findViewById(R.id.oasisgames_sdk_common_head_title);
        if (titleView != null)
        {
            titleView.setText(title);
        }
    }

    /** Shows or hides the wait screen; a new layout drops it, and showing it again adds it anew. */
    protected void setWaitScreen(boolean show)
    {
        if (show && (waitView == null || waitView.getParent() == null))
        {
            waitView = new ProgressBar(this);
            addContentView(waitView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        if (waitView != null)
        {
            waitView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** Puts the wait screen up again over whatever the screen shows now. */
    protected void resetWaitScreen()
    {
        setWaitScreen(true);
    }
}
