/*
 * Builds a toolbar from the collect-debt menu with every label tinted sky, and load writes a
 * formatted amount under each of the first five items. Items are cleared on every load, so values
 * left from an earlier call never remain.
 */
package com.norbenor.distrilogic.ui.widget;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.custom.ToolBar;
import com.norbenor.distrilogic.custom.ToolBarItem;
import com.norbenor.distrilogic.rules.AgentRules;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class CollectDebtToolBar extends ToolBar {

    private Context mContext;
    private AgentRules mAgentRules;

    public CollectDebtToolBar(Context context) {
        super(context, R.menu.menu_collect_debt);

        mContext = context;

        for( ToolBarItem toolBarItem : getItems() )
            toolBarItem.setTextColor(ContextCompat.getColor(mContext, R.color.distrilogic_sky));
    }

    /**
     * Each item is cleared first. For positions 0 to 4, amounts[position] is shown as "$" plus the
     * number with exactly two decimals, and only when it is greater than zero. Example: 1234.5
     * becomes "$1,234.50" in a locale that groups with commas, while 0 or a negative value leaves
     * the text empty. The array must have an entry for every position from 0 to 4 that the menu
     * contains, and items beyond position 4 are only cleared.
     */
    public void load(double[] amounts){

        NumberFormat currencyFormatter = DecimalFormat.getInstance();
        currencyFormatter.setMinimumFractionDigits(2);
        currencyFormatter.setMaximumFractionDigits(2);

        for( ToolBarItem toolBarItem : getItems() ){

            toolBarItem.setTextBottom("");

            switch (toolBarItem.getPosition()){
                case 0:
                    if(amounts[0] > 0)
                        toolBarItem.setTextBottom("$" + currencyFormatter.format(amounts[0]));
                    break;

                case 1:
                    if(amounts[1] > 0)
                        toolBarItem.setTextBottom("$" + currencyFormatter.format(amounts[1]));
                    break;

                case 2:
                    if(amounts[2] > 0)
                        toolBarItem.setTextBottom("$" + currencyFormatter.format(amounts[2]));
                    break;

                case 3:
                    if(amounts[3] > 0)
                        toolBarItem.setTextBottom("$" + currencyFormatter.format(amounts[3]));
                    break;

                case 4:
                    if(amounts[4] > 0)
                        toolBarItem.setTextBottom("$" + currencyFormatter.format(amounts[4]));
                    break;
            }
        }
    }
}
