/*
 * Loading indicator that spins an icon and blinks a status text, with isAnimated recording whether
 * the animations are running. startAnimation starts both and shows the layout once per cycle,
 * stopAnimation hides it and clears the animations after a short delay, setTextLoading shows a
 * progress message, and setTextWarning swaps to a red error state that also ends the cycle. The
 * text stays hidden until one of the two text setters runs.
 */
package com.norbenor.distrilogic.custom;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norbenor.distrilogic.R;

public class LoadingLayout extends RelativeLayout {

    private Context mContext;
    private Animation animationSync = null;
    private Animation animationBlink = null;
    private ImageView imageViewLoading = null;
    private TextView textViewLoading = null;

    /**
     * Guards startAnimation against restarting running animations and tells the delayed clear in
     * stopAnimation whether a new start happened in the meantime.
     */
    private Boolean isAnimated = false;

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        LayoutInflater inflate =  (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(R.layout.loading, this, true);

        //Iniciando la animacion del contenedor
        animationSync = AnimationUtils.loadAnimation(getContext(), R.anim.rotation);
        // Both animations repeat forever, so they keep running until clearAnimation is called on
        // the views.
        animationSync.setRepeatCount(Animation.INFINITE);

        imageViewLoading = (ImageView)findViewById(R.id.imageview_loading);

        animationBlink = AnimationUtils.loadAnimation(getContext(), R.anim.blink);
        animationBlink.setRepeatCount(Animation.INFINITE);

        textViewLoading = (TextView)findViewById(R.id.textview_loading);
        // Hidden until setTextLoading or setTextWarning makes it visible; startAnimation alone
        // blinks an invisible view.
        textViewLoading.setVisibility(GONE);
    }

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public void startAnimation() {
        // Repeated calls while animated do nothing, so the animations are not restarted from their
        // first frame.
        if(!isAnimated) {
            // Resets the icon because setTextWarning may have replaced it with the error image.
            imageViewLoading.setImageResource(R.mipmap.ic_action_refresh_medium);
            imageViewLoading.startAnimation(animationSync);
            textViewLoading.startAnimation(animationBlink);

            setVisibility(VISIBLE);

            isAnimated = true;
        }
    }

    /**
     * The layout is hidden at once. The animations are cleared 200 ms later on the Handler of the
     * calling thread, which must have a Looper, unless startAnimation has run again meanwhile.
     */
    public void stopAnimation() {
        setVisibility(GONE);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAnimated) {
                    imageViewLoading.clearAnimation();
                    textViewLoading.clearAnimation();
                }
            }
        }, 200);

        // Set after posting but long before the 200 ms delay ends, so the runnable sees false and
        // clears. If startAnimation runs at, say, 100 ms, it sets true and the clear is skipped.
        isAnimated = false;
    }

    public void setTextLoading(String text) {
        // Sets the icon and sky color back, undoing a previous warning state. Neither the layout's
        // visibility nor the animations are touched here.
        imageViewLoading.setImageResource(R.mipmap.ic_action_refresh_medium);
        textViewLoading.setTextColor(ContextCompat.getColor(mContext, R.color.distrilogic_sky));
        textViewLoading.setVisibility(VISIBLE);
        textViewLoading.setText(text);
    }

    /**
     * Stops both animations and shows the error icon in red, so a later startAnimation runs again.
     */
    public void setTextWarning(String text) {
        imageViewLoading.clearAnimation();
        textViewLoading.clearAnimation();
        imageViewLoading.setImageResource(R.mipmap.ic_error);
        textViewLoading.setTextColor(ContextCompat.getColor(mContext, R.color.distrilogic_red));
        textViewLoading.setVisibility(VISIBLE);
        textViewLoading.setText(text);
        setVisibility(VISIBLE);
        isAnimated = false;
    }
}
