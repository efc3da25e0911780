package com.norbenor.distrilogic.custom;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.norbenor.distrilogic.entities.MenuEntity;
import com.norbenor.distrilogic.services.XmlMenuParse;

import java.util.ArrayList;
import java.util.List;

public class ToolBar extends LinearLayout {

    private XmlMenuParse mXmlMenuParse;
    /**
     * The options menu in XML format
     */
    private List<MenuEntity> mOptionsMenu = null;
    private List<ToolBarItem> mItems = null;

    /**
     * Create the tool bar tab bar
     * @param context
     * @param menuId
     */
    public ToolBar(Context context, int menuId) {
        // Pixel width of the default display, split evenly between the menu items.
        super(context);
        createToolBar(context, menuId);
    }

    /**
     * Create the Tool bar objects
     * @param context
     * @param menuId
     */
    private void createToolBar(Context context, int menuId) {
        setOrientation(HORIZONTAL);

        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        /**
         * Get the display screen of the tablet
         */
        Display display = mWindowManager.getDefaultDisplay();
        /**
         * Create a point
         */
        Point size = new Point();
        /**
         * Get the size of the device's screen
         */
        display.getSize(size);
        /**
         * The width of the device
         */
        int width = size.x;

        /**
         * Get the options menu from the XML file
         */
        mXmlMenuParse = new XmlMenuParse(menuId);
        mOptionsMenu = mXmlMenuParse.parse(context);

        mItems = new ArrayList<>();
        /**
         * Add all bottom bar items and define OnClick function
         */
        for(int position = 0; position < mOptionsMenu.size(); position++) {
            ToolBarItem item = new ToolBarItem(context);
            item.setPosition(position);
            item.setText(context.getResources().getString(mOptionsMenu.get(position).getTitle()));
            item.setIconImage(mOptionsMenu.get(position).getIcon());
            // Integer division: 1080 px over 4 items gives 270 each, while 1000 over 3 gives 333
            // and leaves 1 px unused.
            item.setLayoutParams(new LayoutParams(width / mOptionsMenu.size(), LayoutParams.MATCH_PARENT));
            // The listener closes over this final copy of the index.
            final int itemPosition = position;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at click time, so it can be set after the bar is built,
                    // and clicks before that are ignored.
                    if(mItemListener != null){
                        mItemListener.onClickItem(view, itemPosition);
                    }
                }
            });

            // Guardamos los items de la barra
            mItems.add(item);

            addView(item);
        }
    }

    /**
     * Returns the list itself, in menu order, so index i matches the position passed to
     * onClickItem.
     */
    public List<ToolBarItem> getItems(){
        return mItems;
    }

    /** The interface which manages the clicked event. */
    public interface OnItemListener {
        void onClickItem(View view, int position);
    }

    // Needed for user listeners
    OnItemListener mItemListener;

    /**
     * This is called from user to set the newly created listener to be notified on events.
     * @param listener
     */
    public void setOnItemListener(OnItemListener listener) {
        this.mItemListener = listener;
    }
}
