/*
 * Runs a navigation drawer whose rows come from a parsed menu resource, and swaps a content
 * fragment into one container based on the tapped row. Header and footer fragments fill the
 * drawer's other slots. The drawer's open, close and slide callbacks switch the action bar title
 * and hide or show the options menu items captured in onPrepareOptionsMenu. When the footer
 * fragment reports a finished download, the activity posts a system notification. Tapping that
 * notification relaunches this activity with a flag, and the next menu preparation then shows the
 * message from ParamsRules in a snackbar and opens the drawer.
 */
package com.norbenor.distrilogic.ui;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.text.HtmlCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.custom.BaseActivity;
import com.norbenor.distrilogic.custom.BaseFragment;
import com.norbenor.distrilogic.entities.MenuEntity;
import com.norbenor.distrilogic.rules.ParamsRules;
import com.norbenor.distrilogic.services.XmlMenuParse;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;

import java.util.List;

/**
 * Receives two callbacks from the drawer fragments: footer download completion, which triggers a
 * notification and a new header, and a header request to show the current message.
 */
public class MainActivity extends BaseActivity implements DrawerFooterFragment.onDrawerFooterFragmentFinishDownloadListener,
        DrawerHeaderFragment.onDrawerHeaderFragmentViewNotificationListener {
    /**
     * Drawer row positions map to fragments: 0 loads ClientsFragment and 1 loads
     * DocumentsFragment. -1 is not a list position and is used only for the first load from
     * onCreate.
     */
    public static final int MENU_OPTION_DOCUMENTS = 1;
    public static final int MENU_OPTION_ROUTE = 0;
    public static final int MENU_OPTION_USER = -1;
    /**
     * Intent extra key that notifyUser sets to true and onCreate reads back into isNotification.
     */
    public static final String MESSAGE_NOTIFICATION = "message_notification";

    private ActionBarDrawerToggle actionBarDrawerToggle;
    private DrawerLayout drawerLayout;
    private ListView listViewDrawer;
    /**
     * Set only in onPrepareOptionsMenu, and the drawer callbacks loop over it, so they rely on
     * menu preparation having happened first.
     */
    private Menu menuBar;
    private List<MenuEntity> optionsMenu = null;
    private XmlMenuParse xmlMenuParse;
    private boolean visibleMenuActionBar;

    private int menuOption;
    /**
     * One-shot flag: onPrepareOptionsMenu clears it after use, so the snackbar and the forced
     * drawer opening happen once per launch.
     */
    private Boolean isNotification;

    private ParamsRules paramsRules;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is printed and swallowed, so the activity keeps running with
        // only the fields assigned before the failure.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.main);

            Bundle extras = getIntent().getExtras();
            isNotification = false;
            // getBoolean returns false when the key is absent, so a normal launch leaves the flag
            // false.
            if (extras != null)
                isNotification = extras.getBoolean(MainActivity.MESSAGE_NOTIFICATION);

            visibleMenuActionBar = false;
            xmlMenuParse = new XmlMenuParse(R.menu.menu_main);
            // Rows are shown in the order the parser returns them, and that order is what ties
            // list positions to the MENU_OPTION values.
            optionsMenu = xmlMenuParse.parse(this);

            drawerLayout = (DrawerLayout) findViewById(R.id.layout_drawer);
            listViewDrawer = (ListView) findViewById(R.id.listview_drawer);

            menuOption = MENU_OPTION_USER;
            // Binds each row by putting the entry's title and icon resource into the drawer item
            // layout.
            MenuAdapter adapter = new MenuAdapter(this, R.layout.drawer_item_menu, optionsMenu) {
                @Override
                public void onEntry(Object entry, View view) {
                    TextView textView = (TextView) view.findViewById(R.id.textview_title_item);
                    MenuEntity entity = (MenuEntity) entry;
                    textView.setText(entity.getTitle());
                    ImageView mIconImageView = (ImageView) view.findViewById(R.id.imageview_loading);
                    mIconImageView.setImageResource(entity.getIcon());
                }
            };

            listViewDrawer.setAdapter(adapter);

            listViewDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The raw list position goes straight to the switch, so only rows 0 and 1
                    // match a case there.
                    loadFragmentbyMenu(position);
                    listViewDrawer.setItemChecked(position, true);
                    drawerLayout.closeDrawer(Gravity.LEFT);
                }
            });

            // Every callback below rewrites the title and subtitle and sets every captured menu
            // item's visibility together, so the bar is always either fully in content mode or
            // fully in drawer mode.
            actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {

                public void onDrawerClosed(View drawerView) {
                    // Restores the title and subtitle the current screen last stored, because
                    // opening the drawer overwrote them with the app name.
                    setTitleBar(getTitleBar(), false);
                    setSubTitleBar(getSubTitleBar(), false);

                    visibleMenuActionBar = true;
                    for (int i = 0; i < menuBar.size(); i++) {
                        menuBar.getItem(i).setVisible(visibleMenuActionBar);
                    }
                }

                public void onDrawerOpened(View drawerView) {
                    setTitleBar(getString(R.string.app_name), false);
                    setSubTitleBar("", false);

                    visibleMenuActionBar = false;
                    for (int i = 0; i < menuBar.size(); i++) {
                        menuBar.getItem(i).setVisible(visibleMenuActionBar);
                    }
                }

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    hideKeyboard();
                    // Runs continuously during a drag. An offset of 0 means fully closed and shows
                    // the content title and items; any partial opening switches to drawer mode at
                    // once.
                    if (slideOffset <= 0) {
                        setTitleBar(getTitleBar(), false);
                        setSubTitleBar(getSubTitleBar(), false);

                        visibleMenuActionBar = true;
                        for (int i = 0; i < menuBar.size(); i++) {
                            menuBar.getItem(i).setVisible(visibleMenuActionBar);
                        }

                    } else {
                        setTitleBar(getString(R.string.app_name), false);
                        setSubTitleBar("", false);

                        visibleMenuActionBar = false;
                        for (int i = 0; i < menuBar.size(); i++) {
                            menuBar.getItem(i).setVisible(visibleMenuActionBar);
                        }
                    }
                }
            };

            drawerLayout.addDrawerListener(actionBarDrawerToggle);
            FragmentManager fragmentManager = getSupportFragmentManager();

            // The header fragment is placed first; this container then gets a click handler that
            // loads the report screen, the same screen MENU_OPTION_USER loads.
            fragmentManager.beginTransaction().replace(R.id.layout_drawer_header, new DrawerHeaderFragment()).commit();
            ViewGroup headerDrawerLayout = (ViewGroup) findViewById(R.id.layout_drawer_header);
            headerDrawerLayout.setClickable(true);
            headerDrawerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.layout_drawer_content, new ReportContentFragment()).commit();
                    drawerLayout.closeDrawer(Gravity.LEFT);
                }
            });

            fragmentManager.beginTransaction().replace(R.id.layout_drawer_footer, new DrawerFooterFragment()).commit();
            // Starts on the report screen because menuOption was set to MENU_OPTION_USER above.
            loadFragmentbyMenu(menuOption);
        } catch (Exception e) {
            System.out.println("ERROR onCreate(...) MainActivity=>" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Replaces the content container without adding to the back stack, so Back does not step
     * through earlier drawer choices.
     */
    private void loadFragmentbyMenu(int pos) {
        BaseFragment fragment = null;
        switch (pos) {
            case MENU_OPTION_USER:
                fragment = new ReportContentFragment();
                break;
            case MENU_OPTION_ROUTE:
                fragment = new ClientsFragment();
                break;
            case MENU_OPTION_DOCUMENTS:
                fragment = new DocumentsFragment();
                break;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_drawer_content, fragment).commit();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Keeps the menu so the drawer callbacks can toggle its items later.
        menuBar = menu;

        if (isNotification) {
            paramsRules = new ParamsRules(mActivity);
            snackbarNotification(paramsRules.getMessage().trim());

            drawerLayout.openDrawer(Gravity.LEFT);
            // Cleared after the drawer opens so later menu invalidations do not repeat the
            // snackbar.
            isNotification = false;
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything or calling super, so the menu is shown with
        // whatever items it already holds.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the toggle consume taps on the home/drawer icon before normal item handling.
        if (actionBarDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle can resync its indicator after rotation or similar changes.
        actionBarDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onFinishDownload(String message) {
        notifyUser(message);

        DrawerHeaderFragment drawerHeaderFragment = new DrawerHeaderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("message", message);

        drawerHeaderFragment.setArguments(bundle);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.layout_drawer_header, drawerHeaderFragment);
        // Kept on the back stack, so Back restores the previous header before leaving the
        // activity.
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onViewNotification() {
        paramsRules = new ParamsRules(mActivity);
        snackbarNotification(paramsRules.getMessage().trim());
    }

    private void snackbarNotification(String message) {
        // The message is treated as HTML in legacy mode, so markup in it is rendered as styled
        // text rather than shown literally.
        Spanned spanned = HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY);
        Snackbar snackBar = Snackbar.with(this).text(spanned)
                .textColorResource(R.color.distrilogic_white)
                .duration(5000)
                .swipeToDismiss(true)
                .type(SnackbarType.MULTI_LINE)
                .margin(20)
                .colorResource(R.color.distrilogic_sky_opacity)
                .position(Snackbar.SnackbarPosition.TOP);

        SnackbarManager.show(snackBar);
    }

    /**
     * Tapping the notification starts MainActivity with MESSAGE_NOTIFICATION set, behind its
     * declared parent stack. Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
     * refreshes its extras each time.
     */
    public void notifyUser(String message) {
        Intent intent = new Intent(mActivity, MainActivity.class);
        intent.putExtra(MainActivity.MESSAGE_NOTIFICATION, true);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mActivity);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(intent);
        PendingIntent pendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                );

        // Runs on every call. Creating a channel whose id already exists does not change its
        // importance, so later calls only refresh the name.
        NotificationManagerCompat.from(mActivity).createNotificationChannel(new NotificationChannelCompat.Builder("Notification",
                NotificationManagerCompat.IMPORTANCE_HIGH).setName(getString(R.string.app_name)).build());
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mActivity, "Notification")
                .setSmallIcon(R.mipmap.icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Tienes un mensaje nuevo")
                .setTicker("Tienes un mensaje nuevo")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager mNotificationManager =
                (NotificationManager) mActivity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 10 makes each new download notification replace the previous one instead of
        // stacking.
        mNotificationManager.notify(10, mBuilder.build());
    }

    /**
     * Reuses the recycled row view when one is given and otherwise inflates the layout. It then
     * delegates binding to onEntry, which the anonymous subclass in onCreate supplies.
     */
    private abstract class MenuAdapter extends ArrayAdapter<MenuEntity> {
        List<MenuEntity> listMenu = null;
        int layoutResource;

        public MenuAdapter(Context context, int layoutResource, List<MenuEntity> objects) {
            super(context, layoutResource, objects);
            this.listMenu = objects;
            this.layoutResource = layoutResource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(layoutResource, null);
            }
            onEntry(listMenu.get(position), convertView);
            return convertView;
        }

        public abstract void onEntry(Object item, View view);
    }
}
