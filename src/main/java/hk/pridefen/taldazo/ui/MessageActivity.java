/*
 * Lists the user's messages from a content provider through a cursor loader, and offers deleting
 * one or all of them from a long-press context menu. onCreate reads the stored username, sets up
 * the list with an empty view, creates the adapter with no cursor, and starts loader 0 through
 * MessageLoaderCallbacks. It then starts a background thread running MessageRefreshRunnable. Each
 * onStart launches FetchSystemMessagesTask with the username and a Handler bound to this activity.
 * The context menu item ids 1 and 2 added in onCreateContextMenu are the same ids that
 * onContextItemSelected matches.
 */
package hk.pridefen.taldazo.ui;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import hk.pridefen.taldazo.FragmentActivityBase;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.adapter.MessageAdapter;
import hk.pridefen.taldazo.data.MessageManager;
import hk.pridefen.taldazo.task.FetchSystemMessagesTask;

public class MessageActivity extends FragmentActivityBase {
    private String username;
    private LinearLayout backLayout;
    private ListView listView;
    SharedPreferences preferences;
    /**
     * Stays null until initList runs; the adapter starts with no cursor, so the list shows the
     * empty view until the loader supplies data.
     */
    MessageAdapter adapter = null;
    private Handler handler = new MessageHandler(this);
    private View.OnClickListener clickListener = new MessageCloseListener(this);
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new MessageLoaderCallbacks(
            this);

    private void initBackButton() {
        backLayout = (LinearLayout) findViewById(R.id.back_panel);
        backLayout.setOnClickListener(clickListener);
    }

    /**
     * Needs listView already found, which is why onCreate calls it after findViewById. The loader
     * is started only when username is non-null.
     */
    final void initList() {
        adapter = new MessageAdapter(this, null);
        listView.setAdapter(adapter);
        if (username != null) {
            getSupportLoaderManager().initLoader(0, null, loaderCallbacks);
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Acts only when the menu came from an adapter view, so info.position maps to a list row
        // whose item is the cursor moved to that row.
        if (item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                    .getMenuInfo();
            Object object = listView.getItemAtPosition(info.position);
            if (object instanceof Cursor) {
                Cursor cursor = (Cursor) object;
                if (item.getItemId() == 1) {
                    Uri uri = MessageManager.getMessagesUri(this);
                    // Deletes by the row's _id column; for example, _id 42 gives the selection
                    // "_id=42".
                    int messageId = cursor.getInt(cursor
                            .getColumnIndex("_id"));
                    try {
                        getContentResolver().delete(uri,
                                "_id=" + messageId,
                                null);
                        Toast.makeText(this,
                                R.string.menu_message_delete_one_success,
                                Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this,
                                R.string.menu_message_delete_one_failed,
                                Toast.LENGTH_SHORT).show();
                    }
                    // The event is reported as handled whether the delete succeeded or threw,
                    // since failures are shown by toast only.
                    return true;
                } else if (item.getItemId() == 2) {
                    Uri uri = MessageManager.getMessagesUri(this);
                    try {
                        // A null selection deletes every row under the messages Uri.
                        getContentResolver().delete(uri, null, null);
                        Toast.makeText(this,
                                R.string.menu_message_delete_all_success,
                                Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this,
                                R.string.menu_message_delete_all_failed,
                                Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
            }
        }
        // Ids other than 1 and 2, and non-cursor rows, fall through to the default handling.
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_main);
        initBackButton();

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        username = preferences.getString("pref_username_key", "");

        listView = (ListView) findViewById(R.id.message_list);
        // Registers this activity to build the menu when a row is long-pressed, which calls
        // onCreateContextMenu below.
        listView.setOnCreateContextMenuListener(this);

        RelativeLayout emptyView = (RelativeLayout) findViewById(R.id.empty_layout);
        listView.setEmptyView(emptyView);

        initList();

        new Thread(new MessageRefreshRunnable(this)).start();

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        // Adds the two delete items only for the message list, so no menu entries are built for
        // any other view.
        if (v == listView && menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
            menu.setHeaderTitle(getString(R.string.menu_message_header));
            menu.add(0, 1, 0, R.string.menu_message_delete_one);
            menu.add(0, 2, 0, R.string.menu_message_delete_all);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so the fetch repeats each time the screen becomes visible again,
        // not just once on creation.
        new FetchSystemMessagesTask(this, username, handler).execute();
    }
}
