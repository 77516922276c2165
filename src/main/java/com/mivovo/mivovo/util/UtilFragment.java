package com.mivovo.mivovo.util;

import android.app.Fragment;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.mivovo.mivovo.R;
import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.components.util.FontManager;
import com.mivovo.mivovo.view.SBButton;

/**
 * Fragment used as a screen. Its onStart and onStop report to the New Relic
 * ApplicationStateMonitor as if it were an activity, so the two calls must stay paired.
 */
@Instrumented
public class UtilFragment extends Fragment implements TraceFieldInterface {
    private Context _ctx;

    public void setContext(Context context){
        this._ctx = context;
    }

    /**
     * setContext must be called first. The context must itself be an SBApplicationContext, because
     * the font lookup casts it directly. Margins are given in left, top, right, bottom order.
     */
    public SBButton buildBasicButton(MetricConversionUtil metrics, int leftMargin, int topMargin, int rightMargin, int bottomMargin){
        // Build a basic full-width button.

        SBButton sbButton = new SBButton(_ctx);

        // Set the attributes for the button.
        sbButton.setBackgroundColor(_ctx.getResources().getColor(R.color.sb_product_review_all_background));
        sbButton.setTypeface(((SBApplicationContext)_ctx).getFontManager().get(FontManager.Font.MEDIUM_FONT.name()));
        sbButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, _ctx.getResources().getInteger(R.integer.product_detail_text_size));
        // Top and bottom padding are cleared so the text stays centered within the fixed 38dp
        // height set below.
        sbButton.setPadding(sbButton.getPaddingLeft(), 0, sbButton.getPaddingRight(), 0);
        sbButton.setGravity(Gravity.CENTER);

        // Generate the layout parameters for the button.
        sbButton.setLayoutParams(LayoutUtil.buildLinearLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                metrics.dpToPx(38),
                new int[]{leftMargin, topMargin, rightMargin, bottomMargin}));

        return sbButton;
    }

    @Override
    public void onStart() {
        super.onStart();
        /**
        * The Fragment being used as a screen needs to let the ApplicationStateMonitor know
         * when an 'Activity' is started (in this case, the Fragment is starting - the Activity
         * may have already started at this point)
        */
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        /**
         * The child Fragment being used as a screen needs to let the ApplicationStateMonitor know
         * when an 'Activity' is stopped (in this case, the Fragment is stopping - the Activity
         * may still be visible at this point, or it may be pausing while another screen is launched)
         */
        ApplicationStateMonitor.getInstance().activityStopped();
    }


}
