/*
 * Builds a toolbar from the client menu, attaches it to the given parent and routes its taps for
 * one client. The constructor creates and adds the toolbar, and load must be called afterwards
 * with the client's documents to install the tap handler and the badges. Positions 0, 1 and 3
 * start the sale, return and exhibitor screens with the client under the extra "client", and
 * position 2 opens the closed-visit dialog. The outer listener hears every tap through
 * onClickToolItem and hears onClickClosed only when that dialog saves.
 */
package com.norbenor.distrilogic.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.custom.ToolBar;
import com.norbenor.distrilogic.custom.ToolBarItem;
import com.norbenor.distrilogic.db.Globals;
import com.norbenor.distrilogic.entities.Agente;
import com.norbenor.distrilogic.entities.ClientDocuments;
import com.norbenor.distrilogic.entities.Cliente;
import com.norbenor.distrilogic.rules.AgentRules;
import com.norbenor.distrilogic.ui.ExhibitorsActivity;
import com.norbenor.distrilogic.ui.ReturnActivity;
import com.norbenor.distrilogic.ui.SaleActivity;

public class ClientToolBar {

    private Context mContext;
    private ToolBar mToolbar;
    private ClientDocuments mClientDocuments;
    private Cliente mClient;
    private AgentRules mAgentRules;
    private Agente mUser;
    private OnItemListener mItemListener;
    private ViewGroup mParent;

    public ClientToolBar(Context context, ViewGroup parent) {

        mContext = context;
        mParent = parent;

        mAgentRules = new AgentRules(mContext);
        // The agent is resolved from the integer stored under "preferenceUser", and the cast
        // requires the application context to be a Globals instance.
        int idUser = ((Globals)mContext.getApplicationContext()).getPreferenceInt("preferenceUser");
        mUser = mAgentRules.getAgent(idUser);

        mToolbar = new ToolBar(mContext, R.menu.menu_client);
        mParent.addView(mToolbar);
    }

    /**
     * Calling load again replaces both the tap handler and mClient, which the handler reads at tap
     * time, so taps always act on the client from the most recent load.
     */
    public void load(ClientDocuments clientDocuments){

        mClientDocuments = clientDocuments;
        mClient = clientDocuments.getClient();

        mToolbar.setOnItemListener(new ToolBar.OnItemListener() {
            @Override
            public void onClickItem(View view, int position) {

                switch (position){

                    case 0:
                        Intent intentSale = new Intent(mContext, SaleActivity.class);
                        intentSale.putExtra("client", mClient);
                        mContext.startActivity(intentSale);
                        break;

                    case 1:
                        Intent intentReturn = new Intent(mContext, ReturnActivity.class);
                        intentReturn.putExtra("client", mClient);
                        mContext.startActivity(intentReturn);
                        break;

                    case 2:
                        // Constructing the dialog is enough to show it. A null document makes it
                        // start from the first reason and an empty observation, and on OK it saves
                        // into the client's pending document.
                        ClosedDialog closedDialog = new ClosedDialog(mContext, mClient,
                                null);
                        closedDialog.setOnItemListener(new ClosedDialog.OnItemListener() {
                            @Override
                            public void onClickClosed() {

                                if(mItemListener != null)
                                    mItemListener.onClickClosed();
                            }
                        });
                        break;

                    case 3:
                        Intent intentExhibitor = new Intent(mContext,
                                ExhibitorsActivity.class);
                        intentExhibitor.putExtra("client", mClient);
                        mContext.startActivity(intentExhibitor);
                        break;

                }

                // This runs after every tap, including position 2 as soon as the dialog opens and
                // before the user confirms, and also for positions that match no case.
                if(mItemListener != null)
                    mItemListener.onClickToolItem();
            }
        });

        // Each badge is "1" when its document flag is set and empty otherwise. Indexes 0 to 3
        // assume the menu has at least four items, in the same order as the switch cases above.
        mToolbar.getItems().get(0).setTextBadge(clientDocuments.getIsOrder() ? "1" : "");
        mToolbar.getItems().get(1).setTextBadge(clientDocuments.getIsReturn() ? "1" : "");
        mToolbar.getItems().get(2).setTextBadge(clientDocuments.getIsClosed() ? "1" : "");
        mToolbar.getItems().get(3).setTextBadge(!clientDocuments.getIsExhibitor() ? "" : "1");
    }

    public ToolBar getToolbar(){
        return mToolbar;
    }

    public void setOnItemListener(OnItemListener listener){
        mItemListener = listener;
    }

    public interface OnItemListener {
        void onClickToolItem();
        void onClickClosed();
    }
}
